package com.syvovio.smarthome.phone.carlife.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

/**
 * What the server answers to paying a recharge: where to pay and how.
 */
public class PayDetailVo extends BaseResponse {
    private String payUrl;
    private String payTypeCode;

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
}
