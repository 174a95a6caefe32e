/*
 * One entry of the postConfigs list in DispatchingInfoVo, pairing a postConfigId string with a
 * postConfigName; neither setter checks its argument.
 */
package com.syvovio.smarthome.phone.ec.bean;

public class DispatchingInfo {

    private String postConfigId;
    private String postConfigName;

    public String getPostConfigId() {
        return postConfigId;
    }

    public void setPostConfigId(String postConfigId) {
        this.postConfigId = postConfigId;
    }

    public String getPostConfigName() {
        return postConfigName;
    }

    public void setPostConfigName(String postConfigName) {
        this.postConfigName = postConfigName;
    }
}
