/*
 * Landing screen whose single button opens the coupon claiming centre and then finishes itself, so
 * back navigation skips this page. It starts no requests, so its three request callbacks are left
 * empty.
 */
package com.syvovio.smarthome.phone.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseActivity;
import com.syvovio.smarthome.phone.base.BaseTask;

/**
 * @ClassName: CouponEntranceActivity
 * @Description 优惠劵入口页面
 */
public class CouponEntranceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the no-title feature to be requested before setContentView, otherwise
        // it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.coupon_entrance_activity);
        findViewById(R.id.btn_goto_coupon_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CouponEntranceActivity.this, CouponCenterActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {

    }

    @Override
    protected void onRequestFailed(BaseTask task) {

    }

    @Override
    protected void onRequestError(BaseTask task) {

    }
}
