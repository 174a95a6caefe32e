/*
 * Adds one int payment status to BaseResponse; like any unset int field, it reads 0 until set.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class UnionPayStatusVo extends BaseResponse {

    private int payStatus;

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }
}
