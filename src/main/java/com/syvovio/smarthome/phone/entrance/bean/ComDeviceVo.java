/*
 * Plain holder for one access-control device: its UUID, major value, name and activation time. All
 * four are strings with no parsing or checks, and each starts null until its setter runs.
 */
package com.syvovio.smarthome.phone.entrance.bean;

/**
 * 门禁设备
 *
 */
public class ComDeviceVo {
    private String devUuid;
    private String devMajor;
    private String devName;
    private String activeTime;

    public String getDevUuid() {
        return devUuid;
    }

    public void setDevUuid(String devUuid) {
        this.devUuid = devUuid;
    }

    public String getDevMajor() {
        return devMajor;
    }

    public void setDevMajor(String devMajor) {
        this.devMajor = devMajor;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

}
