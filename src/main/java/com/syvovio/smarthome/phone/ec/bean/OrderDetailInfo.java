/*
 * Mutable holder for an order's detail view: shop order id, an int status, a long creation time,
 * receiver name, phone and address, a customer note and the list of OrderDetailCommodity lines.
 * Setters do no checks, so every field keeps exactly what was last set.
 */
package com.syvovio.smarthome.phone.ec.bean;

import java.util.List;

public class OrderDetailInfo {

    private String shopOrderId;
    /**
     * A primitive int that is 0 until set; the class gives no meaning to specific values.
     */
    private int orderStatus;
    /**
     * A raw long, 0 until set, with no unit applied here.
     */
    private long createdTime;
    private String receiverName;
    private String receiverPhone;
    private String receiverAddress;
    private String customerNote;
    /**
     * Held by reference and returned as is, so edits through the getter change this object.
     */
    private List<OrderDetailCommodity> commodityLogisticsList;

    public String getShopOrderId() {
        return shopOrderId;
    }

    public void setShopOrderId(String shopOrderId) {
        this.shopOrderId = shopOrderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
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

    public String getCustomerNote() {
        return customerNote;
    }

    public void setCustomerNote(String customerNote) {
        this.customerNote = customerNote;
    }

    public List<OrderDetailCommodity> getCommodityLogisticsList() {
        return commodityLogisticsList;
    }

    public void setCommodityLogisticsList(List<OrderDetailCommodity> commodityLogisticsList) {
        this.commodityLogisticsList = commodityLogisticsList;
    }
}
