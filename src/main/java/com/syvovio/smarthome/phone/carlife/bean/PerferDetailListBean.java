/*
 * Holds a single describe text for one discount line; PerferTypeListBean keeps a list of these
 * under one title.
 */
package com.syvovio.smarthome.phone.carlife.bean;

import java.io.Serializable;

/**
 * One line of an oil-card discount.
 */
public class PerferDetailListBean implements Serializable {
    private String describe;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
