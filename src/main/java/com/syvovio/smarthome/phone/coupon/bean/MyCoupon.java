package com.syvovio.smarthome.phone.coupon.bean;

/**
 * A coupon that the user has received: the plan's fields, with the receipt id and the time it was used.
 */
public class MyCoupon extends CouponCenter {

    private String couponReceiveId;
    private long useTime;

    public String getCouponReceiveId() {
        return couponReceiveId;
    }

    public void setCouponReceiveId(String couponReceiveId) {
        this.couponReceiveId = couponReceiveId;
    }

    public long getUseTime() {
        return useTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }
}
