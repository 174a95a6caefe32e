/*
 * Holds a bill's price as text and whether it is chosen. choose is a primitive boolean, so a new
 * bill starts unchosen.
 */
package com.syvovio.smarthome.phone.payment.bean;

import java.io.Serializable;

/**
 * A bill of a pay item.
 */
public class PayBillVo implements Serializable {
    private String price;
    private boolean choose;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
