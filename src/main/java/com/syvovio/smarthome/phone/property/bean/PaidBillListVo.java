/*
 * Wraps one page of paid bills in the BaseResponse shape. Each bill is a PaidBillVo, which also
 * carries the sequence where the next page starts.
 */
package com.syvovio.smarthome.phone.property.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * A page of paid bills.
 */
public class PaidBillListVo extends BaseResponse implements Serializable {
    private List<PaidBillVo> payBillList;

    public List<PaidBillVo> getPayBillList() {
        return payBillList;
    }

    public void setPayBillList(List<PaidBillVo> payBillList) {
        this.payBillList = payBillList;
    }
}
