/*
 * Response body for a bill order detail query: one OrderDetailVo next to the fields inherited from
 * BaseResponse.
 */
package com.syvovio.smarthome.phone.payment.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

/**
 * 查询账单订单详情
 */
public class OrderDetailResponse extends BaseResponse {
    private OrderDetailVo psPayOrderVo;

    public OrderDetailVo getPsPayOrderVo() {
        return psPayOrderVo;
    }

    public void setPsPayOrderVo(OrderDetailVo psPayOrderVo) {
        this.psPayOrderVo = psPayOrderVo;
    }
}
