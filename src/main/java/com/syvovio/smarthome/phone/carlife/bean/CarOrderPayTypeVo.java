package com.syvovio.smarthome.phone.carlife.bean;

import java.io.Serializable;

/**
 * A way to pay a car-life order; status 1 means it can be used.
 */
public class CarOrderPayTypeVo implements Serializable {
    private String payTypeCode;
    private int status;

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
