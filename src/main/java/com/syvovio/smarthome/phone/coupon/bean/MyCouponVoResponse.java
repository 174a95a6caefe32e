/*
 * Reply holding a list of MyCoupon. MyCouponFragment treats null or empty data as no coupons or no
 * more pages.
 */
package com.syvovio.smarthome.phone.coupon.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.List;

public class MyCouponVoResponse extends BaseResponse {

    private List<MyCoupon> data;

    public List<MyCoupon> getData() {
        return data;
    }

    public void setData(List<MyCoupon> data) {
        this.data = data;
    }
}
