/*
 * Hosts three MyCouponFragment tabs for coupon types 0, 1 and 2, labelled unused, used and
 * expired. The type is set on each fragment before addTab and refreshTabs. In mode 0, the
 * adapter's use button casts its context to this class and calls addCoupon, which forwards to the
 * unused fragment. The activity starts no requests itself, so its callbacks are empty.
 */
package com.syvovio.smarthome.phone.coupon;

import android.content.Intent;
import android.os.Bundle;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TabActivity;
import com.syvovio.smarthome.phone.coupon.bean.MyCoupon;

/**
 * @ClassName: MyCouponActivity
 * @Description 我的优惠券
 */
public class MyCouponActivity extends TabActivity {
    private MyCouponFragment unusedFragment;
    private MyCouponFragment usedFragment;
    private MyCouponFragment expiredFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitleWithLeftIcon("我的优惠券", R.drawable.title_btn_back_selector);
        unusedFragment = new MyCouponFragment();
        unusedFragment.setCouponType(0);
        usedFragment = new MyCouponFragment();
        usedFragment.setCouponType(1);
        expiredFragment = new MyCouponFragment();
        expiredFragment.setCouponType(2);
        addTab(unusedFragment, "未使用");
        addTab(usedFragment, "已使用");
        addTab(expiredFragment, "已过期");
        refreshTabs();
        // Passing false selects the first tab without the smooth-scroll animation.
        getViewPager().setCurrentItem(0, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestSuccess(BaseTask task) {

    }

    @Override
    public void onRequestFailed(BaseTask task) {

    }

    @Override
    public void onRequestError(BaseTask task) {

    }

    /**
     * Only the unused fragment receives the coupon, because mode 0 is the only adapter mode whose
     * action button calls here.
     */
    public void addCoupon(MyCoupon myCoupon) {
        unusedFragment.useCoupon(myCoupon);
    }
}
