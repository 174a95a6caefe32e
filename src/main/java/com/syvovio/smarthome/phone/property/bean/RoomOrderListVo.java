/*
 * Wraps one page of a room's orders, each a RoomOrderVo, in the BaseResponse shape. The list is
 * null until set.
 */
package com.syvovio.smarthome.phone.property.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * A page of a room's orders.
 */
public class RoomOrderListVo extends BaseResponse implements Serializable {
    private List<RoomOrderVo> orders;

    public List<RoomOrderVo> getOrders() {
        return orders;
    }

    public void setOrders(List<RoomOrderVo> orders) {
        this.orders = orders;
    }
}
