/*
 * Holds the detail of one recharge: card number, paid and recharged sums as text, pay time, pay
 * type and the list of RecordHistoryBean entries. Each field has a plain getter and setter with no
 * checks, so any of them may be null, and the history list is the same list that was passed in.
 */
package com.syvovio.smarthome.phone.carlife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A recharge with the history of what reached the card.
 */
public class RechargeRecordDetailBean implements Serializable {
    private String cardNo;
    /**
     * payMoney and rechargeMoney are separate strings, and nothing here compares them or ties them
     * together.
     */
    private String payMoney;
    private String rechargeMoney;
    private long payTime;
    private String payType;
    /**
     * Each entry is one sum with its own time; this class neither sorts nor checks the list.
     */
    private List<RecordHistoryBean> recordHistoryList;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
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

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public List<RecordHistoryBean> getRecordHistoryList() {
        return recordHistoryList;
    }

    public void setRecordHistoryList(List<RecordHistoryBean> recordHistoryList) {
        this.recordHistoryList = recordHistoryList;
    }
}
