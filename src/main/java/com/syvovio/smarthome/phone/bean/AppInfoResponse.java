/*
 * Response wrapper carrying one AppInfo together with the fields inherited from BaseResponse.
 */
package com.syvovio.smarthome.phone.bean;

/**
 * 检查升级的应答。
 */
public class AppInfoResponse extends BaseResponse implements java.io.Serializable {

    private AppInfo appInfo;

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }
}
