/*
 * Serializable holder for one service entry, with plain getters and setters and no logic of its
 * own.
 */
package com.syvovio.smarthome.phone.bean;

/**
 * 城市或小区的一项服务：编号、名称、图标、网页地址、是否开通，以及角标数。
 */
public class CityServiceStatus implements java.io.Serializable {

    private int serviceId;
    private String serviceName;
    private String icon;
    private String h5Url;
    /**
     * Held as a boolean, unlike the int flags used by other beans in this package.
     */
    private boolean openFlag;
    /**
     * The badge count is zero when never set, since int fields default to zero.
     */
    private int count;

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public boolean isOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
