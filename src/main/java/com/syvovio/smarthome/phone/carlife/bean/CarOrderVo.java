/*
 * Carries one oil-card recharge order: a numeric id, an order number, an order time as a long, and
 * the paid and recharged amounts as strings, so no number parsing or rounding happens here. Each
 * field has a plain getter and setter, and the class is Serializable, so an instance can be
 * written with standard Java serialization.
 */
package com.syvovio.smarthome.phone.carlife.bean;

import java.io.Serializable;

/**
 * An oil-card recharge order.
 */
public class CarOrderVo implements Serializable {
    private int orderId;
    private String orderNo;
    private long orderTime;
    private String payMoney;
    private String rechargeMoney;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getRechargeMoney() {
        return rechargeMoney;
    }

    public void setRechargeMoney(String rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }
}
