/*
 * Bracelet settings menu with two rows: one opens the alarm clock screen, and the other opens
 * BraceletChooseSexActivity to edit personal details. Both rows are LinearLayouts handled by one
 * click listener that tells them apart by view id. This screen expects no result back from either
 * screen.
 */
package com.syvovio.smarthome.phone.bracelet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;

/**
 * 设置
 */
public class BraceletSettingActivity extends TitleBarActivity implements
        View.OnClickListener {

    /* UI控件 */
    private LinearLayout userInfoRow;
    private LinearLayout alarmClockRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bracelet_setting);

        showTitleWithLeftIcon(getString(R.string.title_activity_bracelet_setting), R.drawable.title_btn_back_selector);

        initViews();
    }

    private void initViews() {
         /* 修改闹钟 */
        alarmClockRow = (LinearLayout) findViewById(R.id.set_alarm_clock_layout);
        alarmClockRow.setOnClickListener(this);

        /* 修改个人信息 */
        userInfoRow = (LinearLayout) findViewById(R.id.modify_userinfo);
        userInfoRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Rows are told apart by comparing view ids, so each row id in the layout must be
        // distinct, or the first branch would take both clicks.
        if (view.getId() == alarmClockRow.getId()) {
            /* 闹钟设置 */
            Intent intent = new Intent(BraceletSettingActivity.this, BraceletSetAlarmClockActivity.class);
            startActivity(intent);

        } else if (view.getId() == userInfoRow.getId()) {
            /* 修改个人信息 */
            Intent intent = new Intent(BraceletSettingActivity.this, BraceletChooseSexActivity.class);
            startActivity(intent);
        }
    }

    /**
     * No request tasks are started from this screen, so the failure and error callbacks are left
     * empty.
     */
    @Override
    protected void onRequestFailed(BaseTask task) {

    }

    @Override
    protected void onRequestError(BaseTask task) {

    }
}
