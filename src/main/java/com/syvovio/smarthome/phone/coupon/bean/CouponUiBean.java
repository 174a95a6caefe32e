/*
 * Base for coupon beans that holds one UI toggle flag, which starts false.
 */
package com.syvovio.smarthome.phone.coupon.bean;

public class CouponUiBean {

     //toggle状态, false为关闭状态, true为开启状态
    private boolean toggleStatus = false;

    public boolean isToggleStatus() {
        return toggleStatus;
    }

    public void setToggleStatus(boolean toggleStatus) {
        this.toggleStatus = toggleStatus;
    }
}
