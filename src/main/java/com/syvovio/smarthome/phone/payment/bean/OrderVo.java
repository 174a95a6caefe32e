/*
 * Describes one payment order as a row in a list: its number, the room it belongs to by id and
 * name, its amount, its creation and update times, whether it is paid, and the items it covers.
 * Every field is only kept and returned through its getter and setter.
 */
package com.syvovio.smarthome.phone.payment.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A payment order in the list.
 */
public class OrderVo implements Serializable {
    private String orderNo;
    private int roomId;
    private String roomName;
    private String amount;
    private long createTime;
    private long updateTime;
    /**
     * A primitive boolean, so an order whose flag was never set reads as unpaid (false).
     */
    private boolean orderPaid;
    /**
     * Holds the list passed to setPayItemList, not a copy, and is null until that setter is
     * called.
     */
    private List<PayItemVo> payItemList;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isOrderPaid() {
        return orderPaid;
    }

    public void setOrderPaid(boolean orderPaid) {
        this.orderPaid = orderPaid;
    }

    public List<PayItemVo> getPayItemList() {
        return payItemList;
    }

    public void setPayItemList(List<PayItemVo> payItemList) {
        this.payItemList = payItemList;
    }
}
