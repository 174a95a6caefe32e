/*
 * Lets a user reset a forgotten password in two steps: first request a verification code for a
 * phone number, then submit the phone number, the code and a new password. Requesting a code
 * disables its button and starts a 60-second countdown. The countdown's timer thread posts ticks
 * to a main-thread Handler, which relabels the button and re-enables it at zero. Every request is
 * tagged with a millisecond timestamp kept in a set, and the three response callbacks ignore any
 * task whose timestamp is not in it. A TextWatcher on the password field reverts any edit that
 * adds characters other than letters, digits and underscore.
 */
package com.syvovio.smarthome.phone;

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
import com.syvovio.smarthome.phone.mine.bean.FindPasswordVo;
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
 * @Description:忘记密码界面
 * 
 */
public class FindPasswordActivity extends TitleBarActivity implements View.OnClickListener {
	private static final String TAG = FindPasswordActivity.class
			.getSimpleName();

	private UserBridge api;
	
	private EditText phoneInput, codeInput, passwordInput;
	private Button sendCodeButton, sendPasswordButton;

	/**
	 * Timestamps of requests sent from this screen instance; responses whose timestamp is not here
	 * are logged and dropped.
	 */
	private Set<Long> requestTimestamps = new HashSet<Long>();

	private Timer countdownTimer;
	private TimerTask countdownTask;
	private Handler countdownHandler;
	private int remainingSeconds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		
		showTitleWithLeftIcon(
				getString(R.string.title_activity_find_password),
				R.drawable.title_btn_back_selector);
				
		
		api = new UserBridge(this);
		
		initViews();
		initHandler();
		
	}
	
	private void initViews()
	{
		phoneInput = (EditText) findViewById(R.id.login_phone);
		codeInput = (EditText) findViewById(R.id.verification_code);
		passwordInput = (EditText) findViewById(R.id.new_password);
		
		passwordInput.setSelection(0);
		passwordInput.addTextChangedListener(passwordWatcher);
		
		sendCodeButton = (Button) findViewById(R.id.send_verification_code);
		sendCodeButton.setOnClickListener(this);
		
		sendPasswordButton = (Button) findViewById(R.id.send_password);
		sendPasswordButton.setOnClickListener(this);
	}

	/**
	 * The Handler is created without a Looper inside onCreate, so it binds to the main thread, and
	 * messages sent from the timer thread are handled where the button may be changed. Message 1
	 * shows the remaining seconds; message 2 restores the label, stops the timer and re-enables
	 * the button.
	 */
	protected void initHandler() {
		countdownHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 发送倒计时
				case 1:
					sendCodeButton.setText(remainingSeconds + "s");
					break;
				// 表示发送结束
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

	private void startCountdown() {
		// A cancelled Timer or TimerTask cannot be scheduled again, so both are cancelled and
		// nulled first, and the null checks below then always build fresh ones.
		stopCountdown();

		if (countdownTimer == null) {
			countdownTimer = new Timer();
		}

		// With a 1000 ms delay and period, the button reads 59s after one second and 0s after
		// sixty; the 61st tick finds zero and sends message 2.
		remainingSeconds = 60;

		if (countdownTask == null) {
			countdownTask = new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					// 根据时间改变按钮上文字
					if (remainingSeconds > 0) {
						remainingSeconds--;
						msg.what = 1;
					} else if (remainingSeconds == 0) {
						msg.what = 2;
					}
					countdownHandler.sendMessage(msg);
				}
			};
		}

		if (countdownTimer != null && countdownTask != null) {
			countdownTimer.schedule(countdownTask, 1000, 1000);
		}
	}

	/**
	 * Does nothing when no countdown is running, which onDestroy and the failed-request paths rely
	 * on.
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
	@Override
	public void onClick(View v) {
		
		if (v.getId() == sendCodeButton.getId()) {
			//发送验证码
			String phoneNum = phoneInput.getText().toString();
			// A code request needs a non-empty, 11-character number that also passes
			// StringUtils.isPhoneNumber; each failing branch shows its own toast.
			if(phoneNum.isEmpty())
			{
				DialogUtils.showShortToast(this, getResources().getString(R.string.find_password_phonenum_is_null));
			}
			else if (phoneNum.length() == 11 && StringUtils.isPhoneNumber(phoneNum)) 
			{
				AppState as = AppState.getInstance();
				if (as.isDataReady()) {
					
					// The button is disabled and the countdown started before the request goes
					// out; the failure and error callbacks undo both.
					sendCodeButton.setEnabled(false);
					startCountdown();
					Long ts = System.currentTimeMillis();
					requestTimestamps.add(ts);
					api.sendPhoneAuthcode(30009,
							phoneNum, 2, ts);
				} else {
					DialogUtils.showShortToast(this, getResources().getString(R.string.msg_network_off));
				}
				return;

				
			} else {
				DialogUtils.showShortToast(this, getResources().getString(R.string.find_password_sendauthcode_phone_error_tip));
				return;
			}
		} else if (v.getId() == sendPasswordButton.getId()) {
			//发送密码
			String phone = phoneInput.getText().toString();
			String code = codeInput.getText().toString();
			String password = passwordInput.getText().toString();
			
			if(phone.isEmpty())
			{
				DialogUtils.showShortToast(this, getResources().getString(R.string.find_password_phonenum_is_null));
				return ;
			}
		
			if (code.isEmpty()) {
				DialogUtils.showShortToast(this, getResources().getString(R.string.register_authcode_wrong));
				return ;
			} 
			
			if (password.length() < 6 || password.length() > 18) 
			{
				//密码长度为6-18
				DialogUtils.showShortToast(this, getResources().getString(R.string.register_pwd_wrong));
				return;
			}
			
			// Only the MD5 of the new password is sent, and the phone number is checked here only
			// for being non-empty.
			Long ts = System.currentTimeMillis();
			requestTimestamps.add(ts);
			password = StringUtils.md5(password);
			api.findPassword(phone, password, code, ts);
			
		}
	}
	
	
	private String passwordRegex = "^[0-9a-zA-Z_]+$";
	private Pattern passwordPattern = Pattern.compile(passwordRegex);
	private String previousText;
	private boolean ignoreTextChange;
	
	/**
	 * beforeTextChanged records the text before each edit in previousText, and onTextChanged
	 * restores it when the new text fails the pattern. The ignoreTextChange flag makes the watcher
	 * skip the callbacks caused by its own setText.
	 */
	private TextWatcher passwordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			Editable etable = passwordInput.getText();

			// Pure deletions (count 0) skip the check, which also lets the field be emptied even
			// though the pattern needs at least one character.
			if (ignoreTextChange || count <= 0 ) {
				ignoreTextChange = false;
				return;
			}

			Matcher matcher = passwordPattern.matcher(s.toString());

			if (!matcher.matches()) {
				// The first setText runs with the flag set, so beforeTextChanged skips it and
				// onTextChanged clears the flag; the second setText is then handled with the flag
				// clear.
				ignoreTextChange = true;
				passwordInput.setText(previousText);

				// The cursor is clamped to the restored text: if pos is 4 and the restored text is
				// "abc", the cursor goes to 3.
				int pos = Selection.getSelectionEnd(etable);
				
				passwordInput.setText(previousText);
				Editable etable1 = passwordInput.getText();
				// 得到光标原来的位置
				Selection.setSelection(etable1, pos >  etable1.length() ?  etable1.length()
						: pos);
				DialogUtils.showShortToast(FindPasswordActivity.this, getResources().getString(R.string.register_pwd_wrong));
				
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// While the watcher is restoring text, previousText must keep the value being
			// restored, so it is not overwritten.
			if (ignoreTextChange)
				return;

		    int pos = passwordInput.getSelectionEnd();
			previousText = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	protected void onRequestSuccess(BaseTask task) {
		// Requests not started by this instance are dropped before the base class sees them.
		if (!requestTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}

		super.onRequestSuccess(task);

		switch (task.getEvent()) {
		// 忘记密码结果
		case 30003: {
			FindPasswordVo vo = (FindPasswordVo) task.getData();							
			DialogUtils.showShortToast(this, getResources().getString(R.string.send_password_success));
			finish();
			break;
		}
		// 发送验证码结果
		case 30009: {
			DialogUtils.showShortToast(this, getResources().getString(R.string.send_verificationcode_success));
		}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onRequestFailed(BaseTask task) {
		// 判断请求是否是本次打开页面触发
		if (!requestTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}

		switch (task.getEvent()) {
		case 30003:
			//找回密码
			super.onRequestFailed(task);
			break;
		case 30009:
			//发送验证码
			super.onRequestFailed(task);
			// A failed code request ends the countdown at once and restores the button, so the
			// user can ask again without waiting.
			stopCountdown();
			
			sendCodeButton
			.setText(getResources().getString(R.string.register_get_verification_code));
			sendCodeButton.setEnabled(true);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onRequestError(BaseTask task) {
		if (!requestTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}

		switch (task.getEvent()) {
		case 30003:
			//找回密码
			super.onRequestError(task);
			break;
		case 30009:
			//发送验证码
			super.onRequestError(task);
			stopCountdown();
			sendCodeButton
			.setText(getResources().getString(R.string.register_get_verification_code));
			sendCodeButton.setEnabled(true);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops its thread from posting ticks after the screen is gone.
		stopCountdown();
	}
	
	
}
