/*
 * The reply to an exchange in the points mall, adding only the order id to BaseResponse.
 */
package com.syvovio.smarthome.phone.scoremall.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class SmExchangeResultVo extends BaseResponse {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
