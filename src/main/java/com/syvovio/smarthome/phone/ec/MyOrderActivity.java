/*
 * Hosts the user's orders in four tabs: a pending-payment fragment and three MyOrderFragment
 * instances set to order types 1, 2 and 3 for the to-receive, finished and refund lists. On
 * creation it finishes any earlier instance of itself through ActivityStack and registers itself
 * as a finishing activity, a registration onDestroy removes. The tab shown first comes from the
 * myOrderPager extra, defaulting to index 0.
 */
package com.syvovio.smarthome.phone.ec;

import android.content.Intent;
import android.os.Bundle;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.ActivityStack;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TabActivity;

public class MyOrderActivity extends TabActivity {
    private OrderObligationFragment payFragment;
    private MyOrderFragment receiveFragment, finishFragment, refundFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The earlier instance is closed before this one registers, so the call cannot finish this
        // activity.
        ActivityStack.getInstance().finishActivity(MyOrderActivity.class.getName());
        ActivityStack.getInstance().addFinishingActivity(this);
        showTitleWithLeftIcon(getString(R.string.my_order), R.drawable.title_btn_back_selector);
        payFragment = new OrderObligationFragment();
        receiveFragment = new MyOrderFragment();
        receiveFragment.setOrderType(1);
        finishFragment = new MyOrderFragment();
        finishFragment.setOrderType(2);
        refundFragment = new MyOrderFragment();
        refundFragment.setOrderType(3);
        addTab(payFragment, getResources().getString(R.string.ec_my_order_to_pay));
        addTab(receiveFragment, getResources().getString(R.string.ec_my_order_to_receive));
        addTab(finishFragment, getResources().getString(R.string.ec_my_order_have_finish));
        addTab(refundFragment,"退款");
        refreshTabs();
        int order = getIntent().getIntExtra("myOrderPager", 0);
        // The index follows addTab order, 0 through 3, and the switch happens without animation.
        getViewPager().setCurrentItem(order,false);
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeFinishingActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestSuccess(BaseTask event) {

    }

    @Override
    public void onRequestFailed(BaseTask event) {

    }

    @Override
    public void onRequestError(BaseTask event) {

    }
}
