/*
 * Shows a four-step fuel card progress screen and, on the first resume only, requests the card
 * schedule list through OilCardTasks (event 180011). bindViews fills parallel view arrays from
 * matching id arrays, with one index per step. The success callback only closes the loading
 * dialog, while failures and errors go to TitleBarActivity's handlers. Every callback acts only on
 * tasks whose timestamp was recorded in pendingRequests.
 */
package com.syvovio.smarthome.phone.carlife;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.carlife.oil.OilCardTasks;
import com.umeng.socialize.utils.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * 加油卡进度查询Activity
 */
public class OilCardProgressActivity extends TitleBarActivity {

    private static final String TAG = OilCardProgressActivity.class.getSimpleName();

    /**
     * Timestamps of requests started here; a returning task is handled only if its timestamp is in
     * the set.
     */
    private Set<Long> pendingRequests = new HashSet<Long>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_life_oil_card_progress_activity);
        /* 标题栏 */
        showTitleWithLeftIcon("进度查询",R.drawable.title_btn_back_selector);
        bindViews();
    }

    private void bindViews() {
        // Index i ties the same step across all six id and view arrays; layouts has four slots, so
        // four steps are bound.
        for(int i = 0;i < layouts.length;i++){
            pictures[i] = (ImageView)findViewById(picIds[i]);

            lines[i] = findViewById(lineIds[i]);

            layouts[i] = (LinearLayout)findViewById(layoutIds[i]);

            statusTexts[i] = (TextView)findViewById(statusIds[i]);

            timeTexts[i] = (TextView)findViewById(timeIds[i]);

            backupTexts[i] = (TextView)findViewById(backupIds[i]);
        }
    }

    private ImageView picture1,picture2,picture3,picture4;

    private View line1,line2,line3,line4;

    private LinearLayout layout1,layout2,layout3,layout4;

    private TextView statusText1,statusText2,statusText3,statusText4;

    private TextView timeText1,timeText2,timeText3,timeText4;

    private TextView backupText1,backupText2,backupText3,backupText4;

    /**
     * Ensures the schedule request is sent once per activity instance, not on every return to the
     * screen.
     */
    private boolean firstLaunch = true;

    private int[] picIds = {R.id.iv_pic_1,R.id.iv_pic_2,R.id.iv_pic_3,R.id.iv_pic_4};
    private int[] lineIds = {R.id.line_0,R.id.line_1,R.id.line_2,R.id.line_3};
    private int[] layoutIds = {R.id.ll_1,R.id.ll_2,R.id.ll_3,R.id.ll_4};
    private int[] statusIds = {R.id.tv_status_1,R.id.tv_status_2,R.id.tv_status_3,R.id.tv_status_4};
    private int[] timeIds = {R.id.tv_time_1,R.id.tv_time_2,R.id.tv_time_3,R.id.tv_time_4};
    private int[] backupIds = {R.id.tv_backup_1,R.id.tv_backup_2,R.id.tv_backup_3,R.id.tv_backup_4};

    /**
     * These arrays copy the single fields at construction, when they are still null; bindViews
     * writes into the array slots, and the single fields stay null.
     */
    private ImageView[] pictures = {picture1,picture2,picture3,picture4};
    private View[] lines = {line1,line2,line3,line4};
    private LinearLayout[] layouts = {layout1,layout2,layout3,layout4};
    private TextView[] statusTexts = {statusText1,statusText2,statusText3,statusText4};
    private TextView[] timeTexts = {timeText1,timeText2,timeText3,timeText4};
    private TextView[] backupTexts = {backupText1,backupText2,backupText3,backupText4};



    @Override
    protected void onResume() {
        super.onResume();
        if(firstLaunch){
            firstLaunch = false;
            /** 显示加载框 */
            showProgressDialog("");
            long timestamp = System.currentTimeMillis();
            pendingRequests.add(timestamp);
            // The request time becomes the task's key that the callbacks look up.
            new OilCardTasks().requestCardScheduleList(180011,timestamp);
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        if (pendingRequests.contains(task.getTimestamp())) {
            switch (task.getEvent()) {
                //查询进度
                case 180011:
                    // The response data is not read here; success only closes the loading dialog.
                    dismissProgressDialog();
                    break;
            }
        } else {
            Log.i(TAG, "It is not this time launching request,Ignore!");
            return;
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        if (pendingRequests.contains(task.getTimestamp())) {
            switch (task.getEvent()) {
                //查询进度
                case 180011:
                    // Failures of this screen's own request use TitleBarActivity's default
                    // handling.
                    super.onRequestFailed(task);
                    break;
            }
        } else {
            Log.i(TAG, "It is not this time launching request,Ignore!");
            return;
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        if (pendingRequests.contains(task.getTimestamp())) {
            switch (task.getEvent()) {
                //查询进度
                case 180011:
                    // Errors of this screen's own request likewise use the default handling.
                    super.onRequestError(task);
                    break;
            }
        } else {
            Log.i(TAG, "It is not this time launching request,Ignore!");
            return;
        }
    }
}
