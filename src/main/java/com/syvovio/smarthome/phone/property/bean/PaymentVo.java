/*
 * Carries the result of starting a payment: the order number, a pay status, the address to pay at,
 * the pay type code and a status. It extends BaseResponse, which adds the common response fields.
 */
package com.syvovio.smarthome.phone.property.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.io.Serializable;

/**
 * What the property server answers to paying an order.
 */
public class PaymentVo extends BaseResponse implements Serializable {
    private String orderNo;
    /**
     * payStatus and status are boxed Integers, so each is null until set. Compare them with
     * equals, or check for null before unboxing.
     */
    private Integer payStatus;
    private String payUrl;
    private String payTypeCode;
    private Integer status;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Integer getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(Integer payStatus) {
        this.payStatus = payStatus;
    }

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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
