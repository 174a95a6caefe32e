/*
 * Holds one order together with its shops: two identifiers, two amounts kept as strings, a
 * quantity and a list of OrderShopInfo entries. Each setter stores the value or reference it is
 * given and each getter returns it, so a caller that changes the returned list changes this bean's
 * list as well.
 */
package com.syvovio.smarthome.phone.ec.bean;

import java.util.List;

public class OrderToPaidShopBean {

    private String orderId;
    private String orderNo;
    /**
     * Amounts are text, and nothing here parses or checks them, so whatever format is set comes
     * back unchanged.
     */
    private String totalAmount;
    private String shipmentAmount;
    /**
     * A boxed Integer that stays null until set; unboxing a null volume into an int throws
     * NullPointerException.
     */
    private Integer volume;
    private List<OrderShopInfo> shops;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getShipmentAmount() {
        return shipmentAmount;
    }

    public void setShipmentAmount(String shipmentAmount) {
        this.shipmentAmount = shipmentAmount;
    }

    public Integer getVolume() {
        return volume;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }

    public List<OrderShopInfo> getShops() {
        return shops;
    }

    public void setShops(List<OrderShopInfo> shops) {
        this.shops = shops;
    }
}
