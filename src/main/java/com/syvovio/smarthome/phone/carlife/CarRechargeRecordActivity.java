/*
 * Shows the recharge history for one card as two tabs, instant and installment, each a fragment
 * built with the card id from the intent. If there is no intent, a toast shows and the screen
 * closes. Request failures and errors are ignored.
 */
package com.syvovio.smarthome.phone.carlife;

import android.content.Intent;
import android.os.Bundle;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TabActivity;
import com.syvovio.smarthome.phone.utils.DialogUtils;

/**
 * 充值记录界面
 */
public class CarRechargeRecordActivity extends TabActivity{

    /**
     * Intent key for the card id; the confirmation and success screens use it when they start this
     * screen.
     */
    public static String EXTRA_ID="ID";
   private InstantRecordFragment    instantRechargeFragment;
    private MonthlyRecordFragment   installmentRechargeFragment;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitleWithLeftIcon("充值记录",R.drawable.title_back_white);

        Intent intent=getIntent();
        if (intent!=null){
            // A missing extra gives 0, as the recharge screen sends when it has no card.
            int cardId = intent.getIntExtra(EXTRA_ID,0);
            instantRechargeFragment = new InstantRecordFragment(cardId);//即时充值
           installmentRechargeFragment=new MonthlyRecordFragment(cardId);//分期充值
            // Tabs are added in this order, so index 0 is the instant tab.
            addTab(instantRechargeFragment,"即时充值");
            addTab(installmentRechargeFragment,"分期充值");
            refreshTabs();
            // Opens on the instant tab with no page-change animation.
            getViewPager().setCurrentItem(0,false);
        }else {
            DialogUtils.showLongToast(CarRechargeRecordActivity.this,"获取充值失败");
            finish();
        }

    }
    /**
     * These empty overrides drop the base class's request failure and error handling.
     */
    @Override
    protected void onRequestFailed(BaseTask task) {

    }

    @Override
    protected void onRequestError(BaseTask task) {

    }
}
