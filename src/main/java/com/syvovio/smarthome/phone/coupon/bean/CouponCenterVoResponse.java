/*
 * Reply holding a list of CouponCenter records. The list is null when the reply has no data field.
 */
package com.syvovio.smarthome.phone.coupon.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.List;

public class CouponCenterVoResponse extends BaseResponse{

    private List<CouponCenter> data;

    public List<CouponCenter> getData() {
        return data;
    }

    public void setData(List<CouponCenter> data) {
        this.data = data;
    }
}
