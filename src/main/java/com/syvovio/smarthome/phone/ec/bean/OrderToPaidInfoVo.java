/*
 * Adds an OrderToPaidInfo payload to the inherited BaseResponse fields; getData returns null until
 * setData is called.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

// 待支付订单信息
public class OrderToPaidInfoVo extends BaseResponse {
    private OrderToPaidInfo data;

    public OrderToPaidInfo getData() {
        return data;
    }

    public void setData(OrderToPaidInfo data) {
        this.data = data;
    }
}
