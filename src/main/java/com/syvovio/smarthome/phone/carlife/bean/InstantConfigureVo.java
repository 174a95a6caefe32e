/*
 * Describes one instant recharge option: an id, a description, the amount that reaches the card,
 * the amount paid and a rate. The amounts and the rate are kept as strings, so no number parsing
 * or rounding happens here. The checked flag is a plain boolean alongside them; nothing in this
 * class ties it to the other fields or keeps only one option checked.
 */
package com.syvovio.smarthome.phone.carlife.bean;

import java.io.Serializable;

/**
 * An instant recharge option: what is paid and what reaches the card.
 */
public class InstantConfigureVo implements Serializable {
    private int conId;
    private String describe;
    private String rechargeMoney;
    private String payMoney;
    private String rate;
    private boolean checked;

    public int getConId() {
        return conId;
    }

    public void setConId(int conId) {
        this.conId = conId;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getRechargeMoney() {
        return rechargeMoney;
    }

    public void setRechargeMoney(String rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
