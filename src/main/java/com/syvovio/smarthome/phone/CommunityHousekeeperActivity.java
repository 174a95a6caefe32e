/*
 * Shows a menu of three community services (repair requests, property complaints and property fee
 * payment) plus a back control. A tap on a service opens its activity only for a logged-in user
 * and sends everyone else to UserLoginActivity. Each such tap also reports an event under
 * HomeTabs.HomeTab.EVENT_APP_HOME with a Chinese label, whether or not the user is logged in. The
 * request callbacks are empty because this screen starts no tasks.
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
import com.syvovio.smarthome.phone.complaints.ComplaintsActivity;
import com.syvovio.smarthome.phone.property.ChooseHousePropertyActivity;
import com.syvovio.smarthome.phone.repairs.RepairsActivity;
import com.syvovio.smarthome.phone.user.UserInfoDao;

/**
 * @desc : 便民主页
 */
public class CommunityHousekeeperActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleBackView;// 返回

    private LinearLayout repairsLayout;// 我要报修

    private LinearLayout complaintsLayout;// 物业投诉

    private LinearLayout propertyLayout;// 物业缴费

    /**
     * All four views share this activity as their click listener, and onClick tells them apart by
     * view id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communtiy_housekeeper);

        complaintsLayout = (LinearLayout) findViewById(R.id.complaints);
        complaintsLayout.setOnClickListener(this);

        repairsLayout = (LinearLayout) findViewById(R.id.repairs);
        repairsLayout.setOnClickListener(this);

        propertyLayout = (LinearLayout) findViewById(R.id.property);
        propertyLayout.setOnClickListener(this);

        titleBackView = (TextView) findViewById(R.id.title_back);
        titleBackView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repairs// 我要报修
                    :
                startActivityIfLoggedIn(RepairsActivity.class);
                // The event is reported after the start attempt, even when the user was sent to
                // the login screen.
                onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "我要报修");
                break;
            case R.id.complaints// 我要投诉
                    :
                startActivityIfLoggedIn(ComplaintsActivity.class);
                onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "我要投诉");
                break;
            case R.id.property// 物业缴费
                    :
                startActivityIfLoggedIn(ChooseHousePropertyActivity.class);
                onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "物业缴费");
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * Back just finishes, the same as the title back view.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Chooses the screen from UserInfoDao.isLoggedIn at tap time; the login screen is started
     * without any reference to the target class.
     */
    private void startActivityIfLoggedIn(Class<? extends Activity> targetClass) {
        if (!UserInfoDao.isLoggedIn()) {
            Intent intent = new Intent(this, UserLoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, targetClass);
            startActivity(intent);
        }
    }

    /**
     * No task is started here, so the three request callbacks have nothing to handle.
     */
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
