/*
 * One entry of RechargeRecordDetailBean's history list: a sum kept as text and a time kept as a
 * long, each with a plain getter and setter.
 */
package com.syvovio.smarthome.phone.carlife.bean;

import java.io.Serializable;

/**
 * One sum that reached the card.
 */
public class RecordHistoryBean implements Serializable {
    private String rechargeMoney;
    private long rechargeTime;

    public String getRechargeMoney() {
        return rechargeMoney;
    }

    public void setRechargeMoney(String rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }

    public long getRechargeTime() {
        return rechargeTime;
    }

    public void setRechargeTime(long rechargeTime) {
        this.rechargeTime = rechargeTime;
    }
}
