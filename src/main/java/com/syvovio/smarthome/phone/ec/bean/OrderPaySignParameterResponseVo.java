/*
 * Adds an OrderPaySignParameterVo payload to the fields inherited from BaseResponse; the payload
 * is null until setData runs.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class OrderPaySignParameterResponseVo extends BaseResponse {
    private OrderPaySignParameterVo data;


    public OrderPaySignParameterVo getData() {
        return data;
    }

    public void setData(OrderPaySignParameterVo data) {
        this.data = data;
    }
}
