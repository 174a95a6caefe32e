/*
 * Response type nesting an OrderHasPaidVo under data, which is null until setData is called.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class OrderHasPaidDataVo extends BaseResponse {
    private OrderHasPaidVo data;

    public OrderHasPaidVo getData() {
        return data;
    }

    public void setData(OrderHasPaidVo data) {
        this.data = data;
    }
}
