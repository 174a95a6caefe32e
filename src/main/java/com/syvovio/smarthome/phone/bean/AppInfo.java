/*
 * Plain serializable holder for the latest app version reported by the server. MineFragment passes
 * it to the upgrade manager to test for a newer version and for a forced upgrade.
 */
package com.syvovio.smarthome.phone.bean;

/**
 * 服务器上最新版应用的信息：版本号、版本名、下载地址、更新说明，forceFlag 为 1 表示必须升级。
 */
public class AppInfo implements java.io.Serializable {

    private int appVersion;
    private String appVersionName;
    private String appUrl;
    private String changeLog;
    /**
     * A value of 1 means a forced upgrade; this class only stores the flag and never reads it.
     */
    private int forceFlag;

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    public int getForceFlag() {
        return forceFlag;
    }

    public void setForceFlag(int forceFlag) {
        this.forceFlag = forceFlag;
    }
}
