/*
 * Response type nesting an OrderCalculateInfo under data; getData returns null until setData is
 * called.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class OrderCalculateVo extends BaseResponse {
    private OrderCalculateInfo data;

    public OrderCalculateInfo getData() {
        return data;
    }

    public void setData(OrderCalculateInfo data) {
        this.data = data;
    }
}
