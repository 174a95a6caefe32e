package com.syvovio.smarthome.phone.coupon.bean;

public class MyCoupon {
}
