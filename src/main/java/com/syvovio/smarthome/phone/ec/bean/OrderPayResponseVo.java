/*
 * Adds an OrderPayVo payload to the fields inherited from BaseResponse; getData returns null until
 * setData is called.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class OrderPayResponseVo extends BaseResponse {
    private OrderPayVo data;

    public OrderPayVo getData() {
        return data;
    }

    public void setData(OrderPayVo data) {
        this.data = data;
    }
}
