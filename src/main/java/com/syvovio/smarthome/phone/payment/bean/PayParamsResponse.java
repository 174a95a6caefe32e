package com.syvovio.smarthome.phone.payment.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.io.Serializable;

/**
 * What the server answers to paying an order: where to pay and how.
 */
public class PayParamsResponse extends BaseResponse implements Serializable {
    private String payUrl;
    private String payTypeCode;
    /** 2 when the order is already paid */
    private int orderStatus;

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}
