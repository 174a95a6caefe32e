/*
 * Returned once the chosen bills are turned into an order. It gives the new order's number, its
 * total amount as text and the bills it covers, on top of the common response fields from
 * BaseResponse.
 */
package com.syvovio.smarthome.phone.property.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * The order made of the bills chosen to pay.
 */
public class OrderForPaymentVo extends BaseResponse implements Serializable {
    private String orderNo;
    private String amount;
    /**
     * This is the PayBillVo of this package, not the payment package's class of the same name.
     */
    private List<PayBillVo> payBillList;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public List<PayBillVo> getPayBillList() {
        return payBillList;
    }

    public void setPayBillList(List<PayBillVo> payBillList) {
        this.payBillList = payBillList;
    }
}
