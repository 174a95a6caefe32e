/*
 * Response body for a payment result query: the paid order as a PaiedOrderVo plus a list of
 * PayItemVo entries, on top of the BaseResponse fields. Both stay null until their setters are
 * called.
 */
package com.syvovio.smarthome.phone.payment.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.List;

/**
 * 获取支付结果
 */
public class PayResultResponse extends BaseResponse {
    private PaiedOrderVo paymentOrderVo;
    private List<PayItemVo> payItemList;

    public PaiedOrderVo getPaymentOrderVo() {
        return paymentOrderVo;
    }

    public void setPaymentOrderVo(PaiedOrderVo paymentOrderVo) {
        this.paymentOrderVo = paymentOrderVo;
    }

    public List<PayItemVo> getPayItemList() {
        return payItemList;
    }

    public void setPayItemList(List<PayItemVo> payItemList) {
        this.payItemList = payItemList;
    }
}
