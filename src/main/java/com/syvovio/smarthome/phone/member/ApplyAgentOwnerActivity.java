/*
 * Collects an owner's phone number, residential quarters name and building, checks them locally,
 * and sends event 70007 through MemberRequest. When that request is accepted, a 60-second resend
 * countdown starts. A java.util.Timer ticks once per second on its own thread and posts messages
 * to a Handler, which updates the button text; countdownSeconds is shared between the two.
 * Callbacks are filtered by the timestamps in pendingTimestamps. A success opens
 * ApplyAgentOwnerVerificationActivity with the seconds still left. A cancelled return from that
 * screen resumes the countdown here, while an OK return flags MembersManageActivity for refresh
 * and closes this screen.
 */
package com.syvovio.smarthome.phone.member;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.member.bean.ApplyAgentOfRoomCheckVo;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 代理业主
 */
public class ApplyAgentOwnerActivity extends TitleBarActivity implements View.OnClickListener{

    private static final String TAG = ApplyAgentOwnerActivity.class.getSimpleName();
    private EditText ownerPhoneEdit, quartersNameEdit, buildingEdit;
    private Button sendCodeButton;
    private String ownerPhoneNumber, residentialQuartersName, buildingName;

    private MemberRequest requestManager;

    private Timer timer;
    private TimerTask timerTask;
    private Handler handler;
    private int countdownSeconds;
    /**
     * Holds the send times of requests made from this screen; each callback whose task timestamp
     * is not in the set is logged and dropped, so only responses to this screen's own requests
     * change the button or navigate.
     */
    private Set<Long> pendingTimestamps = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_agent_owner);
        showTitleWithLeftIcon(getString(R.string.title_activity_apply_agent_owner),
                R.drawable.title_btn_back_selector);
        requestManager = new MemberRequest(this);
        initViews();
        initHandler();
    }

    private void initViews() {
        ownerPhoneEdit = (EditText) findViewById(R.id.owner_phone);
        quartersNameEdit = (EditText) findViewById(R.id.residential_quarters_name);
        quartersNameEdit.addTextChangedListener(quartersNameWatcher);
        buildingEdit = (EditText) findViewById(R.id.building);
        buildingEdit.addTextChangedListener(buildingWatcher);

        sendCodeButton = (Button) findViewById(R.id.send_verification_code_to_owner);
        sendCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == sendCodeButton.getId()) {
            ownerPhoneNumber = ownerPhoneEdit.getText().toString();
            residentialQuartersName = quartersNameEdit.getText().toString();
            buildingName = buildingEdit.getText().toString();

            // Checks run in order and stop at the first failure: empty phone, then either address
            // field empty, then a phone that is not exactly 11 characters or that
            // StringUtils.isPhoneNumber rejects; a 10-digit entry such as 1381234567 fails the
            // third check.
            if (ownerPhoneNumber.isEmpty()) {
                DialogUtils.showShortToast(this, getResources().getString(R.string.onwer_phone_is_null));
            } else if (residentialQuartersName.isEmpty() || buildingName.isEmpty()) {
                DialogUtils.showShortToast(this, getResources().getString(R.string.please_input_right_address));
            } else if (ownerPhoneNumber.length() != 11 || !StringUtils.isPhoneNumber(ownerPhoneNumber)) {
                DialogUtils.showShortToast(this, getResources().getString(R.string.please_input_eleven_num));
            } else {
                // The send time doubles as the request's tag and is recorded before the call, so
                // the callbacks can match task.getTimestamp() against it.
                Long timestamp = System.currentTimeMillis();
                pendingTimestamps.add(timestamp);
                // The button is disabled and the countdown started only when checkAgentApplication
                // returns true; on false the button stays usable.
                if(requestManager.checkAgentApplication(70007, ownerPhoneNumber, residentialQuartersName, buildingName, timestamp)) {
                    sendCodeButton.setEnabled(false);
                    startCountdown(60);
                };
            }
        }
    }
    /**判断输入内容是否合法 */
    private boolean textRevertPending;
    /**
     * Both watchers share these two fields. lastValidText holds the text from before the latest
     * edit in whichever field was edited, and textRevertPending marks the next text change as the
     * watcher's own revert.
     */
    private String lastValidText;
    private String validInputRegex ="^[0-9a-zA-Z\u4e00-\u9fa5]+$";//数字,大小写字母 和汉字
    private Pattern validInputPattern = Pattern.compile(validInputRegex);
    /**
     * 小区名称输入过滤
     */
    private TextWatcher quartersNameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Deletions (count 0) are never checked, so a field can be emptied even though the
            // pattern needs at least one character; this early return also clears the flag set by
            // a previous rejection.
            if (textRevertPending || count <= 0)
            {
                textRevertPending = false;
                return;
            }
            Matcher matcher = validInputPattern.matcher(s.toString());
            // Example: the field holds 楼A and the user types "-", so s is 楼A- and fails the
            // pattern. The flag is set and setText restores 楼A. The onTextChanged fired by that
            // setText then hits the early return and clears the flag.
            if (!matcher.matches()) {
                textRevertPending = true;
                quartersNameEdit.setText(lastValidText);
                quartersNameEdit.invalidate();
                DialogUtils.showShortToast(ApplyAgentOwnerActivity.this, getResources().getString(R.string.input_error));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Skipped during a revert, so the restoring setText does not overwrite the saved text.
            if (!textRevertPending)
                lastValidText = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 楼栋 输入过滤
      */

    private TextWatcher buildingWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same rule as the quarters-name watcher, using the same shared flag and saved text,
            // applied to the building field.
            if (textRevertPending || count <= 0)
            {
                textRevertPending = false;
                return;
            }
            Matcher matcher = validInputPattern.matcher(s.toString());
            if (!matcher.matches()) {
                textRevertPending = true;
                buildingEdit.setText(lastValidText);
                buildingEdit.invalidate();
                DialogUtils.showShortToast(ApplyAgentOwnerActivity.this, getResources().getString(R.string.input_error));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!textRevertPending)
                lastValidText = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    protected void initHandler() {
        // The no-argument Handler binds to the looper of the thread that creates it, here
        // onCreate's main thread, so the view updates below run there although the messages come
        // from the Timer thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: // countdown tick
                        // A tick is posted after each decrement, so a 60-second start shows 59s,
                        // 58s and so on down to 0s.
                        sendCodeButton.setText(countdownSeconds + "s");
                        break;

                    case 2: // countdown finished
                        sendCodeButton.setText(getResources().getString(R.string.send_verification_code_to_owner));
                        // Reached on the tick after 0s was shown, about 61 seconds after a
                        // 60-second start.
                        stopCountdown();
                        sendCodeButton.setEnabled(true);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    private void startCountdown(int timeCount) {
        // A cancelled Timer or TimerTask cannot be scheduled again; stopping first nulls both, so
        // the checks below always build fresh ones.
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
                    // Runs on the timer thread: a positive count is decremented and reported as a
                    // tick, and zero is reported as finished.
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
            timer.schedule(timerTask, 1000, 1000);//delay,peroid 1000ms
        }
    }

    /**
     * This version leaves countdownSeconds untouched, so the remaining value is still readable
     * after stopping, which navigateToVerification relies on.
     */
    private void stopCountdown() {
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
            case 70007:
                // The data for event 70007 is cast to ApplyAgentOfRoomCheckVo; its check message
                // is toasted and its room id passed on.
                ApplyAgentOfRoomCheckVo info = (ApplyAgentOfRoomCheckVo) task.getData();
                DialogUtils.showShortToast(this, info.getCheckMsg());
                navigateToVerification(info);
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
            case 70007:
                // An error or a failure cancels the countdown and restores the button so the user
                // can resend at once. An error shows a fixed string, while a failure shows the
                // message of the BaseResponse in the task data.
                stopCountdown();
                sendCodeButton.setText(getResources().getString(R.string.send_verification_code_to_owner));
                sendCodeButton.setEnabled(true);
                DialogUtils.showShortToast(this, R.string.agent_get_verification_failed);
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
            case 70007:
                stopCountdown();
                sendCodeButton.setText(getResources().getString(R.string.send_verification_code_to_owner));
                sendCodeButton.setEnabled(true);
                DialogUtils.showShortToast(this, ((BaseResponse)task.getData()).getMsg());
                break;

            default:
                break;
        }
    }

    /**
     * Example: if the 70007 response arrives after three ticks, countdownSeconds is 57 and the
     * verification screen resumes from 57 while this button is reset. The phone is re-read from
     * its field, while the address values are those captured at the click.
     */
    private void navigateToVerification(ApplyAgentOfRoomCheckVo info) {
        stopCountdown();
        sendCodeButton.setText(getResources().getString(R.string.send_verification_code_to_owner));
        sendCodeButton.setEnabled(true);
        ownerPhoneNumber = ownerPhoneEdit.getText().toString();
        Intent intent = new Intent(this, ApplyAgentOwnerVerificationActivity.class);
        //pass countdown's time to VerificationActivity
        intent.putExtra("timecount", countdownSeconds);
        intent.putExtra("owner_phone_number", ownerPhoneNumber);
        intent.putExtra("buildingName",buildingName);
        intent.putExtra("residentialQuarters",residentialQuartersName);
        intent.putExtra("roomId", info.getRoomId());
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // A successful application marks both the owner and member lists of
                    // MembersManageActivity for refresh before this screen closes.
                    MembersManageActivity.getInstance().setNeedOwnerRefresh(true);
                    MembersManageActivity.getInstance().setNeedMemberRefresh(true);
                    finish();
                } else if (resultCode == RESULT_CANCELED) {
                    // The verification screen returns its remaining seconds. A positive value
                    // restarts the countdown and disables the button; 0 leaves the button as
                    // navigateToVerification reset it.
                    int timeCount = data.getIntExtra("timecount", 0);
                    if (timeCount > 0) {
                        startCountdown(timeCount);
                        sendCodeButton.setEnabled(false);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so no tick is posted to this screen's handler after it is destroyed.
        stopCountdown();
    }
}
