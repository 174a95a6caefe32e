/*
 * Describes one order of a room: its number, account number, amount and pay way as text, a pay
 * status, and its creation and pay times as longs. Every field is only kept and read back through
 * its accessors.
 */
package com.syvovio.smarthome.phone.property.bean;

import java.io.Serializable;

/**
 * An order of a room.
 */
public class RoomOrderVo implements Serializable {
    private String orderNo;
    private String accountNo;
    private String amount;
    private String payWay;
    /** 0 unpaid, 1 paid */
    private int payStatus;
    /**
     * createDate and payTime are plain longs that read 0 when never set.
     */
    private long createDate;
    private long payTime;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }
}
