/*
 * Holds one recharge record as plain fields: an id, an order number, the paid and recharged sums
 * as text, a pay time, a status code and a card time. Of the seven fields only id has no setter,
 * so this class lets callers read it but never write it.
 */
package com.syvovio.smarthome.phone.carlife.bean;

import java.io.Serializable;

/**
 * One recharge in the records list; status 1 means done.
 */
public class RechargeRecordBean implements Serializable {
    /** the record's id, which RechargeDetailActivity asks the detail by */
    private int id;
    private String orderNo;
    /**
     * Both sums are kept as strings, so any arithmetic or formatting on them happens outside this
     * class.
     */
    private String payMoney;
    private String rechargeMoney;
    /**
     * payTime is a long, and nothing here converts or checks it.
     */
    private long payTime;
    private int status;
    /**
     * cardTime is a plain int with no range check here.
     */
    private int cardTime;

    public int getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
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

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCardTime() {
        return cardTime;
    }

    public void setCardTime(int cardTime) {
        this.cardTime = cardTime;
    }
}
