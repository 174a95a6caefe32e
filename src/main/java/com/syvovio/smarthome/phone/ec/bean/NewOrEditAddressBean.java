/*
 * Mutable holder for the fields of an address being created or edited: a long user id, an address
 * id, receiver name and phone, city code, short and full city names, the street address and an
 * optional checked flag. No setter validates or trims, so empty or null strings pass through.
 */
package com.syvovio.smarthome.phone.ec.bean;

public class NewOrEditAddressBean {

    /**
     * A primitive long, so it reads 0 until set; 0 is not distinguishable from a set value of 0.
     */
    private long appUserId;
    /**
     * A String that may be null; nothing in this class requires it to be set.
     */
    private String userAddressId;
    private String userName;
    private String userPhone;
    private String cityCode;
    private String cityName;
    /**
     * Stored on its own and not built from cityName or cityCode here, so the three can disagree if
     * set separately.
     */
    private String cityFullName;
    private String userAddr;
    /**
     * A boxed Integer, so null, meaning unset, is a distinct state from 0 or 1.
     */
    private Integer isChecked;

    public long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
    }

    public String getUserAddressId() {
        return userAddressId;
    }

    public void setUserAddressId(String userAddressId) {
        this.userAddressId = userAddressId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityFullName() {
        return cityFullName;
    }

    public void setCityFullName(String cityFullName) {
        this.cityFullName = cityFullName;
    }

    public String getUserAddr() {
        return userAddr;
    }

    public void setUserAddr(String userAddr) {
        this.userAddr = userAddr;
    }

    public Integer getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(Integer isChecked) {
        this.isChecked = isChecked;
    }
}
