/*
 * Shows the success screen after an oil card payment, with a title bar whose right text opens the
 * recharge history. The card id in its intent is passed on to the history screen. Request failures
 * and errors are overridden to do nothing.
 */
package com.syvovio.smarthome.phone.carlife;

import android.content.Intent;
import android.os.Bundle;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;

public class CarOilRechargeSuccessActivity extends TitleBarActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_oil_recharge_success_activity);
        showTitleWithRightText(getResources().getString(R.string.car_oil_card_recharge),
                R.drawable.title_btn_back_selector,
                getResources().getString(R.string.car_recharge_history)
        );

    }

    @Override
    protected void onRightClick() {
        // The paid card's id, given by the confirmation screen, goes on to the record screen.
        startActivity(new Intent(this,CarRechargeRecordActivity.class)
                .putExtra(CarRechargeRecordActivity.EXTRA_ID,getIntent().getIntExtra(CarRechargeRecordActivity.EXTRA_ID,0)));
    }

    /**
     * These empty bodies replace the base class's handling of failed and errored requests.
     */
    @Override
    protected void onRequestFailed(BaseTask task) {

    }

    @Override
    protected void onRequestError(BaseTask task) {

    }
}
