/*
 * Changes the account's phone number in two steps. First the user requests a verification code for
 * the new number (event 30009). Then the user submits the MD5 of the login password together with
 * the new number and the code (event 30007). Requesting a code disables its button and starts a
 * one-second Timer; the timer's task posts messages to a main-thread Handler that shows the
 * seconds left and, at zero, restores the button. Callbacks ignore tasks whose timestamps were not
 * recorded here. A failure or error re-enables the button of the step that failed, and a
 * successful change returns the new number under "new_cellPhone" with RESULT_OK.
 */
package com.syvovio.smarthome.phone.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.mine.bean.ModifyPhoneVo;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改手机号
 * */
public class MobilePhoneExChangeActivity extends TitleBarActivity implements
		View.OnClickListener {
	private static final String TAG = MobilePhoneExChangeActivity.class.getSimpleName();
	private UserBridge requester;
	private Button sendCodeButton;
	private Button commitButton;
	private EditText passwordEdit;
	private EditText newPhoneEdit;
	private EditText verificationCodeEdit;
	private Timer countdownTimer;
	private TimerTask countdownTask;
	private Handler handler;
	/**
	 * Seconds left before another code may be requested. The timer thread decrements it and the
	 * handler reads it on the main thread.
	 */
	private int countdown;
	
	private Set<Long> pendingTimestamps = new HashSet<Long>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_phone_ex_change);
		showTitleWithLeftIcon(
				getString(R.string.title_activity_mobile_phone_ex_change),
				R.drawable.title_btn_back_selector);
		
		requester = new UserBridge(this);
		initViews();
		// The handler must exist before startCountdown runs, because the timer task sends to it on
		// every tick.
		initHandler();
	}

	private void initViews() {
		sendCodeButton = (Button) findViewById(R.id.send_verification_code);
		sendCodeButton.setOnClickListener(this);
		commitButton = (Button) findViewById(R.id.commit_phonenumber);
		commitButton.setOnClickListener(this);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		newPhoneEdit = (EditText) findViewById(R.id.new_phonenumber);
		verificationCodeEdit = (EditText) findViewById(R.id.verification_code);

	}

	
	protected void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 更新发送验证码按钮的显示为剩余的时间
				case 1:
					sendCodeButton.setText(countdown + "s");
					break;
				//发送验证码时间停止
				case 2:
					sendCodeButton
							.setText(getResources().getString(R.string.send_verification_code));
					// Message 2 cancels the timer, so no further ticks arrive after the button is
					// restored.
					stopCountdown();
					sendCodeButton.setEnabled(true);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	/** 开启一个计时器，控制"发送验证码"时间 */
	private void startCountdown() {
		// Any previous timer is cleared first because a cancelled Timer or an already scheduled
		// TimerTask cannot be scheduled again. Both fields are therefore null afterwards, so the
		// checks below always create fresh objects.
		stopCountdown();
		if (countdownTimer == null) {
			countdownTimer = new Timer();
		}
		countdown = 60;
		if (countdownTask == null) {
			countdownTask = new TimerTask() {

				@Override
				public void run() {
					Message msg = new Message();

					// Trace: countdown starts at 60. The first tick, after 1 s, shows "59s", and
					// the 60th tick shows "0s". The 61st tick, about 61 s after the start, finds 0
					// and sends message 2.
					if (countdown > 0) {
						countdown--;
						// 更新"发送验证码"按钮的显示时间
						msg.what = 1;
					} else if (countdown == 0) {
						// 停止计时器
						msg.what = 2;
					}
					handler.sendMessage(msg);
				}
			};
		}
		if (countdownTimer != null && countdownTask != null) {
			countdownTimer.schedule(countdownTask, 1000, 1000);
		}
	}
	
	/** 停止计时器 */
	private void stopCountdown() {
		if (countdownTimer != null) {
			countdownTimer.purge();
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
	}

	@Override
	public void onClick(View view) {
		// All three fields are read for either button; each branch validates only the ones it
		// needs, in order.
		String password = passwordEdit.getText().toString();
		String newPhone = newPhoneEdit.getText().toString();
		String verificationCode = verificationCodeEdit.getText().toString();
		if (view.getId() == sendCodeButton.getId()) {
			if (password.isEmpty()) {
				DialogUtils.showShortToast(this, getResources().getString(R.string.exchange_mobile_pwderror));
			} else if (newPhone.isEmpty()) {
					DialogUtils.showShortToast(this, getResources().getString(R.string.exchange_mobile_phonenum_null));
			} else if( newPhone.length() == 11 && StringUtils.isPhoneNumber(newPhone)) {
						if (!AppState.getInstance().isDataReady()) {
							// 无网络
							DialogUtils.showShortToast(this,
									getResources().getString(R.string.msg_network_off));
						} else {
							// The button is disabled and the countdown started before the request
							// is sent. A failed or errored 30009 undoes both.
							sendCodeButton.setEnabled(false);
							startCountdown();
							Long timestamp = System.currentTimeMillis();
							pendingTimestamps.add(timestamp);//记录此次请求，避免响应到其它页面的同类请求
							requester.sendPhoneAuthcode(30009,
									newPhone, 3, timestamp);
						}
			} else {
				DialogUtils.showShortToast(this, getResources().getString(R.string.exchange_mobile_phonenumerror));
			}
		} else if (view.getId() == commitButton.getId()) {
			if (password.isEmpty()) {
				DialogUtils.showShortToast(this, getResources().getString(R.string.exchange_mobile_pwderror));
			} else if (newPhone.isEmpty() || (newPhone.length() != 11 || !StringUtils.isPhoneNumber(newPhone))) {
					DialogUtils.showShortToast(this, getResources().getString(R.string.exchange_mobile_phonenum));
			} else if( verificationCode.isEmpty()) {
				DialogUtils.showShortToast(this, getResources().getString(R.string.register_authcode_wrong));
			} else {
						showProgressDialog("");
						Long timestamp = System.currentTimeMillis();
						pendingTimestamps.add(timestamp);//记录此次请求，避免响应到其它页面的同类请求
						commitButton.setEnabled(false);
						// Only the MD5 digest of the password leaves the device, matching the
						// digests sent by the password screen.
						String psw_md5 = StringUtils.md5(password);
						requester.modifyPhone(psw_md5,newPhone, verificationCode, timestamp);
					}
		}

	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		
		if (!pendingTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		
		// The base success handling runs only for tasks this screen sent.
		super.onRequestSuccess(task);
		switch (task.getEvent()) {
		case 30007://修改手机号码
			dismissProgressDialog();
			commitButton.setEnabled(true);
			// For 30007 the task data is cast to ModifyPhoneVo, and its cell phone value is
			// returned to the caller.
			ModifyPhoneVo vo = (ModifyPhoneVo) task.getData();
			DialogUtils.showShortToast(this, getResources().getString(R.string.exchange_phone_success));
			Intent intent = new Intent();
			intent.putExtra("new_cellPhone",vo.getCellPhone());
			setResult(RESULT_OK, intent);
			finish();
			break;
		case 30009://发送验证码
			// The countdown keeps running after the code has been sent, so the button stays
			// disabled until it ends.
			DialogUtils.showShortToast(this, getResources().getString(R.string.send_verificationcode_success));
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
		case 30007:
			dismissProgressDialog();
			commitButton.setEnabled(true);
			super.onRequestFailed(task);
			break;
		case 30009://发送验证码
			super.onRequestFailed(task);
			// The countdown is stopped and the label reset at once, so the user can request a code
			// again without waiting 60 s.
			stopCountdown();
			sendCodeButton
					.setText(getResources().getString(R.string.send_verification_code));
			sendCodeButton.setEnabled(true);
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
		case 30007:
			dismissProgressDialog();
			commitButton.setEnabled(true);
			super.onRequestError(task);
			break;
		case 30009://发送验证码
			super.onRequestError(task);
			stopCountdown();
			sendCodeButton
					.setText(getResources().getString(R.string.send_verification_code));
			sendCodeButton.setEnabled(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the timer so its task stops posting to the handler once the activity is
		// destroyed.
		stopCountdown();
	}

}
