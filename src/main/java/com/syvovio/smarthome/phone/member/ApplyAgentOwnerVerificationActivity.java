/*
 * Takes the owner's phone number, address and room id from the launching intent. It lets the user
 * resend the code (event 70008), dial the owner, or submit the typed code with the room id through
 * applyAgentOfRoom. It continues the countdown handed over in the "timecount" extra, ticking from
 * a Timer to a Handler, and drops callbacks whose timestamp it did not record. A success for event
 * 70009 returns RESULT_OK. Leaving by the title-bar icon or the back key returns RESULT_CANCELED
 * with the seconds left, so the previous screen can keep counting.
 */
package com.syvovio.smarthome.phone.member;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.member.bean.ApplyAgentOfRoomCheckVo;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 代理申请 验证码页面
 */
public class ApplyAgentOwnerVerificationActivity extends TitleBarActivity implements View.OnClickListener {

    private static final String TAG = ApplyAgentOwnerVerificationActivity.class.getSimpleName();
    private TextView ownerPhoneText;
    private EditText verificationCodeEdit;
    private Button getCodeAgainButton;
    private Button commitButton;
    private LinearLayout callOwnerPhoneLayout;

    private String ownerPhoneNumber, buildingName, residentialQuarters;

    private MemberRequest requestManager;

    private int roomId;

    private Timer timer;
    private TimerTask timerTask;
    private Handler handler;
    private int countdownSeconds;
    private Set<Long> pendingTimestamps = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apply_agent_owner_verification);

        showTitleWithLeftIcon(getString(R.string.title_activity_apply_agent_owner_verification),
                R.drawable.title_btn_back_selector);

        requestManager = new MemberRequest(this);

        // The extras are read before initViews, which displays ownerPhoneNumber, and the handler
        // is created before any countdown starts, because the first tick posts to it. roomId is 0
        // when the extra is absent.
        Intent intent = getIntent();
        ownerPhoneNumber = intent.getStringExtra("owner_phone_number");
        buildingName = intent.getStringExtra("buildingName");
        residentialQuarters = intent.getStringExtra("residentialQuarters");
        roomId = intent.getIntExtra("roomId", 0);

        initViews();
        initHandler();

        // A positive handed-over count, e.g. 57, disables the resend button and continues counting
        // from 57; 0 leaves the button enabled.
        int countdown = intent.getIntExtra("timecount", 0);
        if (countdown > 0) {
            getCodeAgainButton.setEnabled(false);
            startCountdown(countdown);
        }
    }

    private void initViews() {
        callOwnerPhoneLayout = (LinearLayout) findViewById(R.id.call_owner_phone);
        callOwnerPhoneLayout.setOnClickListener(this);
        ownerPhoneText = (TextView) findViewById(R.id.owner_phone);
        ownerPhoneText.setText(ownerPhoneNumber);
        verificationCodeEdit = (EditText) findViewById(R.id.input_verification_code);

        getCodeAgainButton = (Button) findViewById(R.id.get_code_again);
        getCodeAgainButton.setOnClickListener(this);

        commitButton = (Button) findViewById(R.id.commit_apply);
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getCodeAgainButton.getId()) {
            // When AppState reports data not ready, no request is sent and a network-off toast is
            // shown instead.
            if (AppState.getInstance().isDataReady()) {
                Long timestamp = System.currentTimeMillis();
                pendingTimestamps.add(timestamp);
                // Resends using the stored phone and address; the button locks and a fresh
                // 60-second countdown starts only if the request is accepted.
                if(requestManager.checkAgentApplication(70008, ownerPhoneNumber, residentialQuarters, buildingName, timestamp)) {
                    getCodeAgainButton.setEnabled(false);
                    startCountdown(60);
                }
            } else {
                DialogUtils.showShortToast(this, getResources().getString(R.string.msg_network_off));
            }
        } else if (v.getId() == commitButton.getId()) {
            String verificationCode = verificationCodeEdit.getText().toString();
            // An empty code is rejected locally; any other text is sent as typed with the current
            // roomId, and nothing is disabled while it is pending.
            if (!verificationCode.isEmpty()) {
                Long timestamp = System.currentTimeMillis();
                pendingTimestamps.add(timestamp);
                requestManager.applyAgentOfRoom(roomId, verificationCode, timestamp);

            } else {
                DialogUtils.showShortToast(this, getResources().getString(R.string.verification_code_not_null));
            }
        } else if (v.getId() == callOwnerPhoneLayout.getId()) {
            try{
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call; if starting it throws, for example when no app handles the intent, a toast
                // is shown instead.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ownerPhoneNumber));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
                DialogUtils.showShortToast(this, getResources().getString(R.string.call_phone_error));
            }
        }
    }

    protected void initHandler() {
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: // countdown tick
                        // The value is read here after the timer thread decremented it, so a
                        // 60-second start shows 59s down to 0s.
                        getCodeAgainButton.setText(countdownSeconds + "s");

                        break;

                    case 2: // countdown finished
                        getCodeAgainButton.setText(getResources().getString(
                                R.string.verification_code_send_again));
                        stopCountdown();
                        getCodeAgainButton.setEnabled(true);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    private void startCountdown(int timeCount) {
        // As on the previous screen, stopping first discards the cancelled Timer and TimerTask,
        // which cannot be rescheduled, so fresh ones are made.
        stopCountdown();

        if (timer == null) {
            timer = new Timer();
        }
        this.countdownSeconds = timeCount;

        if (timerTask == null) {
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    Message msg = new Message();
                    if (countdownSeconds > 0) {
                        countdownSeconds--;
                        msg.what = 1;
                    } else if (countdownSeconds == 0) {
                        msg.what = 2;
                    }
                    handler.sendMessage(msg);
                }
            };
        }
        if (timer != null && timerTask != null) {
            timer.schedule(timerTask, 1000, 1000); // delay, peroid 1000ms
        }
    }

    private void stopCountdown() {
        // Zeroing the count means a return after the countdown ended or after a failed resend
        // reports 0 seconds, so the previous screen does not restart its countdown.
        countdownSeconds = 0;
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {

        if (!pendingTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }

        super.onRequestSuccess(task);

        switch (task.getEvent()) {
            case 70008:
                DialogUtils.showShortToast(this, getResources().getString(R.string.send_verificationcode_success));
                ApplyAgentOfRoomCheckVo info = (ApplyAgentOfRoomCheckVo) task.getData();
                // A resend can carry a new room id, which replaces the intent's value for the next
                // submit.
                roomId = info.getRoomId();
                break;

            case 70009:
                DialogUtils.showShortToast(this, getResources().getString(R.string.aply_agent_success));
                // On RESULT_OK the previous screen flags the member lists for refresh and closes
                // as well.
                setResult(RESULT_OK, new Intent());
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {

        if (!pendingTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }

        switch (task.getEvent()) {
            case 70008:
                // A failed resend unlocks the button at once and shows the BaseResponse message; a
                // failed submit only shows that message and keeps any running countdown.
                stopCountdown();
                getCodeAgainButton.setText(getResources().getString(
                        R.string.verification_code_send_again));
                getCodeAgainButton.setEnabled(true);
                DialogUtils.showShortToast(this, ((BaseResponse)task.getData()).getMsg());
                break;

            case 70009:
                DialogUtils.showShortToast(this, ((BaseResponse)task.getData()).getMsg());
                break;

            default:
                break;
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {

        if (!pendingTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }

        switch (task.getEvent()) {
            case 70008:
                // Errors mirror failures but show fixed strings instead of a response message.
                stopCountdown();
                getCodeAgainButton.setText(getResources().getString(
                        R.string.verification_code_send_again));
                getCodeAgainButton.setEnabled(true);
                DialogUtils.showShortToast(this, R.string.agent_get_verification_failed);
                break;

            case 70009:
                DialogUtils.showShortToast(this, R.string.agent_request_failed);
                break;

            default:
                break;
        }
    }

    // 点击返回按钮, result code后退一页
    @Override
    protected void onLeftClick() {
        // Both back paths send the seconds still left, e.g. 42, as "timecount", and the previous
        // screen restarts its countdown from that value.
        Intent intent = new Intent();
        intent.putExtra("timecount", countdownSeconds);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /*
     * 物理返回
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("timecount", countdownSeconds);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no tick reaches the handler after destroy.
        stopCountdown();
    }
}
