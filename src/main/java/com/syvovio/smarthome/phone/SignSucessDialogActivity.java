/*
 * Shows the sign-in result as a dialog-style screen, filling the day count and score from the
 * SIGNDAY and SIGNSCORE int extras that SignActivity sends. The Known button, the back key and a
 * tap on sign_view all go through closeDialog, which finishes with a fade-out. The prizes button
 * opens SmMainActivity and finishes this screen. onDestroy cancels both the timer task and the
 * timer.
 */
package com.syvovio.smarthome.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.smarthome.phone.base.BaseActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.scoremall.SmMainActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 签到成功提醒
 */
public class SignSucessDialogActivity extends BaseActivity implements View.OnClickListener {

    private TextView daysText, scoreText;
    private Button knownButton;
    private Button prizesButton;

    private Timer timer = new Timer();
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            closeDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_sucessful_dialog_activity);
        findViewById(R.id.sign_view).setOnClickListener(this);
        findViewById(R.id.sign_layout).setOnClickListener(this);

        daysText = (TextView) findViewById(R.id.sign_days);
        scoreText = (TextView) findViewById(R.id.sign_score);

        knownButton = (Button) findViewById(R.id.btn_known);
        knownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
        prizesButton = (Button) findViewById(R.id.btn_prizes);
        prizesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignSucessDialogActivity.this, SmMainActivity.class);
                startActivity(intent);
                SignSucessDialogActivity.this.finish();

            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras read as 0, for example "已累计签到0天".
            daysText.setText("已累计签到" + intent.getIntExtra("SIGNDAY", 0) + "天");
            scoreText.setText(intent.getIntExtra("SIGNSCORE", 0) + "");
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on sign_layout are swallowed so that touches inside it do not close the screen.
        // Any other view routed here, which in this class is only sign_view, closes it.
        switch (v.getId()) {
            case R.id.sign_layout:
                break;
            default:
                closeDialog();
        }
    }

    @Override
    protected void onRequestError(BaseTask baseTask) {

    }

    @Override
    protected void onRequestSuccess(BaseTask baseTask) {

    }

    @Override
    protected void onRequestFailed(BaseTask baseTask) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerTask != null) {
            timerTask.cancel();
        }
        timer.cancel();
    }

    private void closeDialog() {
        finish();
        // The fade-out animation is passed for both the entering and the exiting screen of this
        // transition.
        overridePendingTransition(android.R.anim.fade_out, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        closeDialog();
    }
}
