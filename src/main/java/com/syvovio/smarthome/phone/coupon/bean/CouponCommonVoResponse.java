/*
 * Reply for a single coupon operation. MyCouponFragment reads getCode from the base response and
 * getMyCoupon to pick which coupon to remove.
 */
package com.syvovio.smarthome.phone.coupon.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class CouponCommonVoResponse extends BaseResponse{

    private MyCoupon myCoupon; // 我的优惠券
    private CouponCenter couponCenter; // 优惠券

    public MyCoupon getMyCoupon() {
        return myCoupon;
    }

    public void setMyCoupon(MyCoupon myCoupon) {
        this.myCoupon = myCoupon;
    }

    public CouponCenter getCouponCenter() {
        return couponCenter;
    }

    public void setCouponCenter(CouponCenter couponCenter) {
        this.couponCenter = couponCenter;
    }
}
