// Stand-in for Umeng social share's RequestType: the kind of service a share controller serves.
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL, ANALYTICS
}
