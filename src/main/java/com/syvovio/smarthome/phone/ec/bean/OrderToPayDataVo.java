/*
 * Adds an OrderToPayVo payload to the inherited BaseResponse fields, returned as null until
 * setData is called.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class OrderToPayDataVo extends BaseResponse {
    private OrderToPayVo data;

    public OrderToPayVo getData() {
        return data;
    }

    public void setData(OrderToPayVo data) {
        this.data = data;
    }
}
