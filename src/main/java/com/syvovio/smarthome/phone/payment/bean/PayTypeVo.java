/*
 * Pairs a pay type's code with its display name. It is Serializable because the Serializable
 * OrderDetailVo lists these, and Java serialization writes a list's elements along with it.
 */
package com.syvovio.smarthome.phone.payment.bean;

import java.io.Serializable;

/**
 * A way to pay an order.
 */
public class PayTypeVo implements Serializable {
    private String payTypeCode;
    private String payTypeName;

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }
}
