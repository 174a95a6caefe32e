/*
 * Extends BaseResponse with payment data: pay type code and name, a pay URL, an order number and
 * two boxed Integer status fields, all passed through unchanged.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class OrderPaySignParameterVo extends BaseResponse {

    private String payTypeCode;
    private String payTypeName;
    private String payUrl;
    /**
     * A boxed Integer, so null means unset and must be checked before unboxing to avoid a
     * NullPointerException.
     */
    private Integer payStatus;
    private String orderNo;
    /**
     * Separate from payStatus; nothing here links the two values.
     */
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

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public Integer getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(Integer payStatus) {
        this.payStatus = payStatus;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
