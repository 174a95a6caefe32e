/*
 * Holds one delivery address: receiver name and phone, a city code, two address parts and a
 * community id. It uses plain accessors with no validation.
 */
package com.syvovio.smarthome.phone.ec.bean;

/**
 * 社区上传的bean
 */

public class ExclusiveAddressBean {

    private String  receiverName;
    private String  receiverPhone;
    private String  cityCode;
    /**
     * The address is split into a first and a second part kept in separate fields; nothing here
     * joins them or checks that either is set.
     */
    private String  receiverFirstAddress;
    private String  receiverSecondAddress;
    /**
     * Unlike the string fields, this is a primitive int, so it reads 0 rather than null when never
     * set.
     */
    private int communityId;

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getReceiverFirstAddress() {
        return receiverFirstAddress;
    }

    public void setReceiverFirstAddress(String receiverFirstAddress) {
        this.receiverFirstAddress = receiverFirstAddress;
    }

    public String getReceiverSecondAddress() {
        return receiverSecondAddress;
    }

    public void setReceiverSecondAddress(String receiverSecondAddress) {
        this.receiverSecondAddress = receiverSecondAddress;
    }

    public int getCommunityId() {
        return communityId;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }
}
