/*
 * Mutable holder for an order awaiting payment: order id and number, city code, post config name,
 * receiver name, phone and address, and the list of OrderShopInfo in it. Each accessor stores or
 * returns its value with no validation.
 */
package com.syvovio.smarthome.phone.ec.bean;

import java.util.List;

public class OrderToPaidInfo {

    /**
     * orderId and orderNo are separate Strings; nothing here derives one from the other, so both
     * must be set.
     */
    private String orderId;
    private String orderNo;
    private String cityCode;
    private String postConfigName;
    private String receiverName;
    private String receiverPhone;
    private String receiverAddress;
    /**
     * The list reference is stored and returned as is, so it is null until set and caller edits to
     * it change this object.
     */
    private List<OrderShopInfo> shopList;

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

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getPostConfigName() {
        return postConfigName;
    }

    public void setPostConfigName(String postConfigName) {
        this.postConfigName = postConfigName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public List<OrderShopInfo> getShopList() {
        return shopList;
    }

    public void setShopList(List<OrderShopInfo> shopList) {
        this.shopList = shopList;
    }
}
