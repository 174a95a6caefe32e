/*
 * Order detail response that adds one data field of type OrderDetailInfo, which is null until set.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

/**
 * 订单详情
 */

public class OrderDetailDataVo extends BaseResponse {
    private OrderDetailInfo data;

    public OrderDetailInfo getData() {
        return data;
    }

    public void setData(OrderDetailInfo data) {
        this.data = data;
    }

}
