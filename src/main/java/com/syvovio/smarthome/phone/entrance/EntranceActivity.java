/*
 * Hosts two tabs, person entrance and car authorization, and chooses the starting tab from an
 * intent extra. On creation it fetches auth codes under event 12000 and passes a non-empty list to
 * EntranceBleManager, filtering results by request timestamp. A Timer ticks every second and posts
 * to a main-thread Handler, which asks the person fragment to remove expired items; onDestroy
 * stops the timer. The right title button opens help on tab 0, or the car authorization request
 * screen for a result on tab 1. Result code 604 makes the car fragment reload.
 */
package com.syvovio.smarthome.phone.entrance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.syvovio.smarthome.phone.HomeTabs.HomeTab;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.SmartHardwareActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TabActivity;
import com.syvovio.smarthome.phone.entrance.bean.AcsAuthCodeResponse;
import com.syvovio.smarthome.phone.entrance.bean.AcsAuthCodeVo;
import com.syvovio.smarthome.phone.entrance.logic.EntranceAuthBridge;
import com.syvovio.smarthome.phone.entrance.logic.EntranceBleManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class EntranceActivity extends TabActivity {

    /**车辆门禁门禁页面*/
    public static String TYPE_CAR = "TYPE_CAR";         // 车辆授权门禁页面
    /**人员门禁页面*/
    public static String TYPE_PERSON = "TYPE_PERSON";   // 人员授权门禁页面

    public enum AuthType {
        AUTH_NORMAL,
        AUTH_SHARE,
        AUTH_TEMP,
    }

    private EntranceManFragment manFragment;
    private CarAuthFragment carFragment;

    /**
     * Message code shared by the timer task and the handler, so the handler ignores any other
     * message.
     */
    private int refreshMessage = 1121;
    private Set<Long> pendingTimestamps = new HashSet<>();

    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == refreshMessage) {
                manFragment.removeExpiredItems();
            }
        }
    };
    private Timer refreshTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        manFragment = new EntranceManFragment();
        carFragment = new CarAuthFragment();
        addTab(manFragment, getResources().getString(R.string.entrance_man));
        addTab(carFragment, getResources().getString(R.string.entrance_car));
        
        // Selecting tab 0 here sets a title even when no intent extra matches below. It may run
        // again when the extra chooses a tab.
        refreshTabs();
        onTabSelected(0);

        long timestamp = System.currentTimeMillis();
        pendingTimestamps.add(timestamp);
        EntranceAuthBridge entranceAuthBridge = new EntranceAuthBridge();
        entranceAuthBridge.getAuthCode(12000, "", 0, timestamp);
        if (null != getIntent()) {
            Intent intent = getIntent();
            // An extra matching neither constant leaves the tab chosen above unchanged.
            if (TYPE_CAR.equals(intent.getStringExtra(SmartHardwareActivity.ENTRANCE_KEY))) {
                getViewPager().setCurrentItem(1);
                onTabSelected(1);
            } else if (TYPE_PERSON.equals(intent.getStringExtra(SmartHardwareActivity.ENTRANCE_KEY))) {
                getViewPager().setCurrentItem(0);
                onTabSelected(0);
            }
        } else {
            onTabSelected(0);
        }

        startRefreshTimer();
    }

    @Override
    protected void onRequestSuccess(BaseTask result) {
        if (!pendingTimestamps.contains(result.getTimestamp())) {
            return;
        }
        switch (result.getEvent()) {
            case 12000: {
                AcsAuthCodeResponse response = (AcsAuthCodeResponse) result.getData();
                ArrayList<AcsAuthCodeVo> acsAuthCodes = response.getAcsAuthCodes();
                // A null or empty list leaves the BLE manager's existing codes untouched. An
                // exception from the update is printed rather than allowed to end the activity.
                if (null != acsAuthCodes && acsAuthCodes.size() >0) {
                    try {
                        EntranceBleManager.getInstance().updateAuthCodes(acsAuthCodes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onRequestFailed(BaseTask result) {
        if (!pendingTimestamps.contains(result.getTimestamp())) {
            return;
        }
        switch (result.getEvent()) {
            case 12000: {
                super.onRequestFailed(result);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onRequestError(BaseTask result) {
        if (!pendingTimestamps.contains(result.getTimestamp())) {
            return;
        }
        switch (result.getEvent()) {
            case 12000: {
                super.onRequestError(result);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked: any returning activity that sets result code 604
        // triggers the reload.
        if (resultCode == 604) {
            carFragment.requestData(true, false);
        }
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        if (getViewPager().getCurrentItem() == 0) {
            startActivity(new Intent(this, EntranceHelpListActivity.class));
            onReportEvent(HomeTab.EVENT_ENTRANCE, getString(R.string.entrance_help));
        } else {
            // Opened for a result so that the returned result code reaches onActivityResult above.
            startActivityForResult(new Intent(this, EntranceAuthCarActivity.class), 5);
            onReportEvent(HomeTab.EVENT_ENTRANCE, getString(R.string.entrance_car_ask));
        }
    }

    @Override
    protected void onTabSelected(int position) {
        if (position == 0) {
            showTitleWithRightText(getString(R.string.entrance), R.drawable.title_btn_back_selector, getString(R.string.help));
            onReportEvent(HomeTab.EVENT_ENTRANCE, getString(R.string.entrance_man));
        } else {
            // The request action appears only when the car fragment already holds at least one
            // authorization. With none, the title has just the back icon.
            if (carFragment.getAuthListSize() == 0) {
                showTitleWithLeftIcon(getString(R.string.entrance), R.drawable.title_btn_back_selector);
            } else {
                showTitleWithRightText(getString(R.string.entrance), R.drawable.title_btn_back_selector, getString(R.string.entrance_ask));
            }
            onReportEvent(HomeTab.EVENT_ENTRANCE, getString(R.string.entrance_car));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopRefreshTimer();
    }

    /**
     * 开启定时器
     */
    private void startRefreshTimer() {
        // Stopping first means repeated calls never leave two timers running.
        stopRefreshTimer();
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                refreshHandler.sendEmptyMessage(refreshMessage);
            }
        }, 1000, 1000);
    }

    /**
     * 停止计时器
     */
    private void stopRefreshTimer() {
        if (null != refreshTimer) {
            refreshTimer.cancel();
            // purge drops the cancelled task from the queue, and clearing the field lets
            // startRefreshTimer create a fresh Timer.
            refreshTimer.purge();
            refreshTimer = null;
        }
    }
}
