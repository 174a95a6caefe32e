/*
 * Describes one pay type offered by the property server: its code, its display name and a status.
 * status is a boxed Integer, so it is null when never set, and unboxing it into an int then throws
 * NullPointerException.
 */
package com.syvovio.smarthome.phone.property.bean;

import java.io.Serializable;

/**
 * A way to pay, as the property server lists it.
 */
public class PayTypeBean implements Serializable {
    private String payTypeCode;
    private String payTypeName;
    private Integer status;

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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
