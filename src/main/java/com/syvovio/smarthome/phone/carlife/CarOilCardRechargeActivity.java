/*
 * The fuel-card recharge screen has two tabs, instant recharge first and staged recharge second,
 * each backed by its own fragment. The tabs are added and refreshed, then the pager opens on the
 * first tab without animation. The screen can be opened with an optional serialisable card under
 * "oil_card_info", which is handed to both fragments. The title bar's right button opens recharge
 * history filtered by that card's id.
 */
package com.syvovio.smarthome.phone.carlife;

import android.content.Intent;
import android.os.Bundle;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TabActivity;
import com.syvovio.smarthome.phone.carlife.bean.OilCardInfoBean;

public class CarOilCardRechargeActivity extends TabActivity {

    private InstantRechargeFragment instantFragment;
    private StageRechargeFragment stageFragment;

    private OilCardInfoBean oilCardInfo;

    public static final Integer TYPE_INSTANT = 1;
    public static final Integer TYPE_STAGE = 2;

    @Override
    protected void onResume(){
    	super.onResume();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitleWithRightText(getResources().getString(R.string.car_oil_card_recharge), R.drawable.title_btn_back_selector,
                getResources().getString(R.string.car_recharge_history));

        instantFragment = new InstantRechargeFragment();
        stageFragment = new StageRechargeFragment();

        addTab(instantFragment, getResources().getString(R.string.car_instant_recharge));
        addTab(stageFragment, getResources().getString(R.string.car_stage_recharge));
		
        // refreshTabs runs after both addTab calls so the pager is built with both fragments
        // before the first tab is selected.
        refreshTabs();
        getViewPager().setCurrentItem(0,false);
        
        oilCardInfo = (OilCardInfoBean)getIntent().getSerializableExtra("oil_card_info");
        // The main screen's recharge entry starts this screen without the extra, so the fragments
        // then get no card info.
        if (oilCardInfo != null) {
            instantFragment.setCardInfo(oilCardInfo);
            stageFragment.setCardInfo(oilCardInfo);
        }
    }

    @Override
    protected void onRightClick() {
        Intent intent = new Intent(this, CarRechargeRecordActivity.class);
        // Opened without a card (from the oil main screen), the records are every card's: id 0.
        intent.putExtra(CarRechargeRecordActivity.EXTRA_ID, oilCardInfo == null ? 0 : oilCardInfo.getCardId());
        startActivity(intent);
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
    }

}
