/*
 * A server answer that adds a single userAddressId string to BaseResponse, read and written
 * through a plain getter and setter.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class AddNewAddresssVo extends BaseResponse {

    private String userAddressId;

    public String getUserAddressId() {
        return userAddressId;
    }

    public void setUserAddressId(String userAddressId) {
        this.userAddressId = userAddressId;
    }
}
