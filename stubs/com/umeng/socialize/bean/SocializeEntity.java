// Stand-in for Umeng social share's SocializeEntity: the shared item, named by the descriptor its
// controller was made with.
package com.umeng.socialize.bean;

public class SocializeEntity {

    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getDescriptor() {
        return descriptor;
    }
}
