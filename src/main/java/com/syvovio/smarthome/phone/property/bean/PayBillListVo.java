/*
 * Wraps the bills of an order, as this package's PayBillVo, in the common BaseResponse shape. The
 * list is null until set.
 */
package com.syvovio.smarthome.phone.property.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * The bills of an order.
 */
public class PayBillListVo extends BaseResponse implements Serializable {
    private List<PayBillVo> payBillList;

    public List<PayBillVo> getPayBillList() {
        return payBillList;
    }

    public void setPayBillList(List<PayBillVo> payBillList) {
        this.payBillList = payBillList;
    }
}
