/*
 * Wraps the user's payment orders in the common response shape it inherits from BaseResponse. The
 * list is held by reference and is null until set.
 */
package com.syvovio.smarthome.phone.payment.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * The user's payment orders.
 */
public class OrderListResponse extends BaseResponse implements Serializable {
    private List<OrderVo> orderList;

    public List<OrderVo> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<OrderVo> orderList) {
        this.orderList = orderList;
    }
}
