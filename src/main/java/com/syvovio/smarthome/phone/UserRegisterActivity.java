/*
 * Collects a phone number, SMS verification code, password and invitation code, validates them
 * locally, and sends either a code request or a registration request through UserBridge. Each
 * request is tagged with the current time in milliseconds, which is stored in pendingTimestamps,
 * and the three request callbacks drop any task whose timestamp is not in that set. Requesting a
 * code starts a 60-second countdown on a Timer thread, which posts messages to uiHandler so the
 * button label changes on the main thread. Two text watchers edit their fields as the user types:
 * one upper-cases the invitation code, and the other rolls the password back when it gains a
 * character outside letters, digits and underscore.
 */
package com.syvovio.smarthome.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.mine.UserBridge;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserRegisterActivity extends TitleBarActivity implements View.OnClickListener {

	private static final String TAG = UserRegisterActivity.class.getSimpleName();

	private Timer countdownTimer;
	private TimerTask countdownTask;
	/**
	 * Remaining countdown seconds, written by the timer thread and read by uiHandler when it draws
	 * the button label.
	 */
	private int secondsLeft;
	private Handler uiHandler;
	
	private Button commitButton;
	private Button sendCodeButton;
	
	private EditText phoneInput;
	private EditText codeInput;
	private EditText passwordInput;
	
	/**
	 * Password text captured in beforeTextChanged and used to roll back an invalid edit;
	 * ignoreTextChange marks the next callback as caused by that rollback so it is not validated
	 * again.
	 */
	private String lastPasswordText;
	private boolean ignoreTextChange;
	
	private UserBridge registerRequester;
	private EditText inviteCodeInput;
	
	/**
	 * 用于处理在很短的时间内多次提交申请导致的错乱问题，每一次申请都会有一个标识，如果返回的标识不存在则不理睬。
	 */
	private Set<Long> pendingTimestamps = new HashSet<Long>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register);
		showTitleWithLeftIcon(getString(R.string.title_activity_user_register), R.drawable.title_btn_back_selector);
		registerRequester = new UserBridge(this);
		
		initViews();
		initHandler();
	}

	private void initViews() {
		phoneInput = (EditText) findViewById(R.id.register_phone);
		codeInput = (EditText) findViewById(R.id.verification_code);
		passwordInput = (EditText) findViewById(R.id.register_password);
		passwordInput.setSelection(0);
		passwordInput.addTextChangedListener(passwordWatcher);
		inviteCodeInput = (EditText) findViewById(R.id.invitation_code);
		inviteCodeInput.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			// The listener is detached while setText runs, because setText fires afterTextChanged
			// again and would otherwise recurse; the cursor position is saved first and restored
			// once the text is replaced.
			public void afterTextChanged(Editable s) {
				inviteCodeInput.removeTextChangedListener(this);
				int index = inviteCodeInput.getSelectionStart();
				inviteCodeInput.setText(s.toString().toUpperCase(Locale.getDefault()));
				inviteCodeInput.setSelection(index);
				inviteCodeInput.addTextChangedListener(this);
			}
		});
		sendCodeButton = (Button) findViewById(R.id.send_verification_code);
		sendCodeButton.setOnClickListener(this);
		commitButton = (Button) findViewById(R.id.commit_register);
		commitButton.setOnClickListener(this);
	}
	
	protected void initHandler() {
		// What 1 redraws the remaining seconds; what 2 is sent once the count reaches zero and
		// puts the button back to its idle label and enabled state.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					sendCodeButton.setText(secondsLeft+"s");
					break;
				case 2:
					sendCodeButton.setText(getResources().getString(R.string.register_get_verification_code));
					stopCountdown();
					sendCodeButton.setEnabled(true);
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	/**
	 * Any running countdown is stopped first so the timer and task are rebuilt, because a
	 * TimerTask that has been cancelled cannot be scheduled again.
	 */
	private void startCountdown() {
		stopCountdown();
		if (countdownTimer == null) {
			countdownTimer = new Timer();
		}
		secondsLeft = 60;
		if (countdownTask == null) {
			countdownTask = new TimerTask() {
				
				@Override
				public void run() {
					Message msg = new Message();
					if (secondsLeft > 0) {
						secondsLeft--;
						msg.what = 1;
					} else if (secondsLeft == 0){
						msg.what = 2;
					}
					uiHandler.sendMessage(msg);
				}
			};
		}
		if (countdownTimer != null && countdownTask != null) {
			countdownTimer.schedule(countdownTask, 1000, 1000);
		}
	}
	
	/**
	 * Fields that are already null are skipped, so this can be called repeatedly; cancel ends the
	 * timer thread, and both fields are cleared so startCountdown creates fresh ones.
	 */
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
	
	private Pattern passwordPattern;
	private String passwordPatternText;
	
	{
		passwordPatternText = "^[0-9a-zA-Z_]+$";
		passwordPattern = Pattern.compile(passwordPatternText);
	}
	
	private TextWatcher passwordWatcher = new TextWatcher() {
		
		// Deletions (count 0) are never validated, and the change caused by a rollback is skipped
		// through the flag, which is then cleared.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (true == ignoreTextChange || count <= 0) {
				ignoreTextChange = false;
				return;
			}
			Editable editable = passwordInput.getText();
			Matcher matcher = passwordPattern.matcher(s.toString());
			// For example, typing '!' after 'abc' fails the pattern, so the field returns to 'abc'
			// and the cursor is clamped to the restored length, here 3, if it pointed beyond it.
			if (!matcher.matches()) {
				// 输入了非法字符，恢复为修改前的内容
				ignoreTextChange = true;
				passwordInput.setText(lastPasswordText);
				int editStart = Selection.getSelectionEnd(editable);
				passwordInput.setText(lastPasswordText);
				editable = passwordInput.getText();
				int length = editable.length();
				Selection.setSelection(editable, editStart > length ? length : editStart);
				DialogUtils.showShortToast(UserRegisterActivity.this, getResources().getString(R.string.register_pwd_wrong));
			}
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (true == ignoreTextChange) {
				return;
			}
			passwordInput.getSelectionEnd();
			lastPasswordText = s.toString();		
			
		}
		
		public void afterTextChanged(Editable s) {
		}
	};
	
	
	@Override
	public void onClick(View v) {
		String phone = phoneInput.getText().toString();
		String authCode = codeInput.getText().toString();
		String password = passwordInput.getText().toString();
		String inviteCode = inviteCodeInput.getText().toString();
		if (v.getId()== sendCodeButton.getId()) {
			if (phone.isEmpty()) {
				DialogUtils.showShortToast(this, getResources().getString(R.string.register_phonenumber_is_null));
			} else if (phone.length() != 11 || (!StringUtils.isPhoneNumber(phone))) {
				DialogUtils.showShortToast(this, getResources().getString(R.string.register_phonenumber_wrong));
			} else {
				if (AppState.getInstance().isDataReady()) {
					// The countdown and the disabled button start before the request is sent; the
					// failure and error callbacks for event 30009 undo both.
					startCountdown();
					sendCodeButton.setEnabled(false);
					Long markTime = System.currentTimeMillis();
					pendingTimestamps.add(markTime);
					registerRequester.sendPhoneAuthcode(30009, phone, 1, markTime);
				} else {
					DialogUtils.showShortToast(this, getResources().getString(R.string.msg_network_off));
				}
			}
		} else if (v.getId() == commitButton.getId()){
			if (AppState.getInstance().isDataReady() == false) {
				DialogUtils.showShortToast(this, getResources().getString(R.string.msg_network_off));
			} else {				
				if (phone.isEmpty()) {
					DialogUtils.showShortToast(this, getResources().getString(R.string.register_phonenumber_is_null));
				} else if (phone.length() != 11 || (!StringUtils.isPhoneNumber(phone))) {
					DialogUtils.showShortToast(this, getResources().getString(R.string.register_phonenumber_wrong));
				} else {
					if (authCode.isEmpty()) {
						DialogUtils.showShortToast(this, getResources().getString(R.string.register_authcode_wrong));
					} else {
						// An empty password is allowed at this point; any other must be 6 to 18
						// characters long, so 5 fails and 6 passes.
						if (password.length() > 0 && (password.length() < 6 || password.length() > 18)) {
							DialogUtils.showShortToast(this, getResources().getString(R.string.register_pwd_wrong));							
						} else {
							// An empty password is replaced by a fixed six-character default and
							// written back to the field, so the success branch returns that
							// default to the caller.
							if (password.length() == 0) {
								password = "111111";
								passwordInput.setText(password);
							}
							Long markTime = System.currentTimeMillis();
							pendingTimestamps.add(markTime);
							// Only the digest from StringUtils.md5 is passed to register as the
							// password token.
							String token = StringUtils.md5(password);
							registerRequester.register(phone, token, authCode, inviteCode, markTime);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		if (false == pendingTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		super.onRequestSuccess(task);
		switch (task.getEvent()) {
		// The phone number and the plain password are read back from the fields, returned to the
		// caller as the extras register_phone and register_pwd, and the activity then closes.
		case 30002:
			DialogUtils.showShortToast(this, getResources().getString(R.string.register_success));
			String phone = phoneInput.getText().toString();
			String pwd = passwordInput.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("register_phone", phone);
			intent.putExtra("register_pwd", pwd);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case 30009:
			DialogUtils.showShortToast(this, getResources().getString(R.string.send_verificationcode_success));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		if (false == pendingTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		switch (task.getEvent()) {
		case 30002:
			
			super.onRequestFailed(task);	
			break;

		case 30009:
			super.onRequestFailed(task);
			stopCountdown();
			sendCodeButton.setText(getResources().getString(R.string.register_get_verification_code));
			sendCodeButton.setEnabled(true);
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onRequestError(BaseTask task) {
		if (false == pendingTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		switch (task.getEvent()) {
		case 30002:
			super.onRequestError(task);									
			break;

		case 30009:
			super.onRequestError(task);
			stopCountdown();
			sendCodeButton.setText(getResources().getString(R.string.register_get_verification_code));
			sendCodeButton.setEnabled(true);
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopCountdown();
	}
	
}
