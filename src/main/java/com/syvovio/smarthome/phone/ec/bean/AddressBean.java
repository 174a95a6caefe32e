/*
 * Holds one user address as plain fields: an id, a name and a phone number, a city code, short and
 * full city names, the address text and a default flag. Each field has a getter and setter with no
 * checks, so any field may be null.
 */
package com.syvovio.smarthome.phone.ec.bean;

import java.io.Serializable;

public class AddressBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable after compatible field changes;
     * without it, Java derives the id from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String addressId;
    private String userName;
    private String userPhone;
    private String cityCode;
    private String cityName;
    /**
     * cityName and cityFullName are stored separately, and nothing here keeps them matching
     * cityCode.
     */
    private String cityFullName;
    private String userAddress;
    /**
     * isDefault is an Integer, so it can be null as well as a number; unboxing a null into an int
     * throws NullPointerException.
     */
    private Integer isDefault;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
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

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public Integer getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }
}
