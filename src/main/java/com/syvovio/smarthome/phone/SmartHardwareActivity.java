/*
 * Routes taps on the smart-hardware entries: pedestrian entrance, vehicle entrance, parking lock
 * and vehicle sign-in. Each entry sends a user who is not logged in to UserLoginActivity. A
 * logged-in user gets EntranceActivity with ENTRANCE_KEY set to TYPE_PERSON or TYPE_CAR,
 * ParkingLockMainActivity, or a sign-in through carSignHelper. All four entries report an
 * EVENT_APP_HOME event with their label whether or not the user is logged in. carSignHelper is
 * started in onCreate and stopped in onDestroy before the base class's own teardown.
 */
package com.syvovio.smarthome.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.base.BaseActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.entrance.EntranceActivity;
import com.syvovio.smarthome.phone.parking.ParkingLockMainActivity;
import com.syvovio.smarthome.phone.user.UserInfoDao;

public class SmartHardwareActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = SmartHardwareActivity.class.getSimpleName();
    private LinearLayout personEntranceLayout;
    private LinearLayout carEntranceLayout;
    private LinearLayout parkingLockLayout;
    private LinearLayout carSignLayout;
    private LinearLayout commonLayout;
    private TextView backTitleView;
    /**
     * Extra name under which EntranceActivity receives the entrance type.
     */
    public static String ENTRANCE_KEY = "entrance";
    private CarSignInPresenter carSignHelper = new CarSignInPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_hardware);
        personEntranceLayout = (LinearLayout) findViewById(R.id.person_entrance);
        personEntranceLayout.setOnClickListener(this);
        carEntranceLayout = (LinearLayout) findViewById(R.id.car_entrance);
        carEntranceLayout.setOnClickListener(this);
        parkingLockLayout = (LinearLayout) findViewById(R.id.parking_lock);
        parkingLockLayout.setOnClickListener(this);
        carSignLayout = (LinearLayout) findViewById(R.id.car_qiandao);
        carSignLayout.setOnClickListener(this);
        commonLayout = (LinearLayout) findViewById(R.id.ll);
        commonLayout.setOnClickListener(this);
        backTitleView = (TextView) findViewById(R.id.title_back);
        backTitleView.setOnClickListener(this);
        carSignHelper.start();
    }

    @Override
    protected void onDestroy() {
        carSignHelper.stop();
        super.onDestroy();
    }

    @Override
    public void dismissProgressDialog() {
        super.dismissProgressDialog();
    }

    @Override
    protected void onRequestError(BaseTask baseTask) {

    }

    @Override
    protected void onRequestFailed(BaseTask baseTask) {

    }

    @Override
    public void onClick(View v) {
        // Built up front but used only by the pedestrian entrance case; the vehicle entrance
        // builds its own intent in startEntranceWithReport.
        Intent intent = new Intent(this, EntranceActivity.class);
        // commonLayout is registered as a listener but has no case here, so taps on it do nothing.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.person_entrance:
                if (!UserInfoDao.isLoggedIn()) {
                    startActivity(new Intent(SmartHardwareActivity.this, UserLoginActivity.class));
                } else {
                    intent.putExtra(ENTRANCE_KEY, EntranceActivity.TYPE_PERSON);
                    startActivity(intent);
                }
                onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "人行门禁");
                break;
            case R.id.car_entrance:
                startEntranceWithReport("车行门禁");
                break;
            case R.id.parking_lock:
                startIfLoggedIn(ParkingLockMainActivity.class);
                onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "车位锁");
                break;
            case R.id.car_qiandao:
                if (!UserInfoDao.isLoggedIn()) {
                    startActivity(new Intent(SmartHardwareActivity.this, UserLoginActivity.class));
                } else {
                    // The helper is handed this activity on each tap, just before signIn is
                    // called.
                    carSignHelper.setActivity(this);
                    carSignHelper.signIn();
                }
                onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "车行签到");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Opens the given screen for a logged-in user and the login screen otherwise. It reports no
     * event, so callers report their own.
     */
    private void startIfLoggedIn(Class<? extends Activity> activityClass) {
        if (!UserInfoDao.isLoggedIn()) {
            startActivity(new Intent(SmartHardwareActivity.this, UserLoginActivity.class));
        } else {
            startActivity(new Intent(this, activityClass));
        }
    }

    /**
     * Applies the same login check as the pedestrian case but with TYPE_CAR. It reports eventName
     * afterwards even when the login screen was opened instead.
     */
    private void startEntranceWithReport(String eventName) {
        Intent intent = new Intent(this, EntranceActivity.class);
        if (!UserInfoDao.isLoggedIn()) {
            startActivity(new Intent(SmartHardwareActivity.this, UserLoginActivity.class));
        } else {
            intent.putExtra(ENTRANCE_KEY, EntranceActivity.TYPE_CAR);
            startActivity(intent);
        }
        onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, eventName);
    }
}
