/*
 * Lets the user change their password: on commit it checks that the old password is non-empty and
 * the new one is 6 to 18 characters and different, then sends both StringUtils.md5 results through
 * UserBridge.modifyPassword, tagged with the current time. The callbacks act only on tasks whose
 * timestamp is in pendingTimestamps, and only for event 30005. A TextWatcher rolls back any
 * insertion into the new-password field that leaves characters other than letters, digits and
 * underscore.
 */
package com.syvovio.smarthome.phone.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改密码
 * */
public class ModifyPasswordActivity extends TitleBarActivity implements
		View.OnClickListener {
	private static final String TAG = ModifyPasswordActivity.class.getSimpleName();
	private UserBridge requester;
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private Button commitButton;
	/**
	 * New-password text captured just before the latest edit; restored when an edit is rejected.
	 */
	private String lastText;
	/**
	 * Set just before the watcher rewrites the field itself, so the change that rewrite fires is
	 * not checked again.
	 */
	private boolean suppressWatcher;
	
	/**
	 * Timestamps of requests sent from this screen; entries are only added, so every earlier
	 * request from this instance still matches.
	 */
	private Set<Long> pendingTimestamps = new HashSet<Long>();

	//字母、数字、下划线
	private String passwordRegex = "^[0-9a-zA-Z_]+$";
	private Pattern passwordPattern = Pattern.compile(passwordRegex);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		showTitleWithLeftIcon(
				getString(R.string.title_activity_modify_password),
				R.drawable.title_btn_back_selector);
		requester = new UserBridge(this);
		initViews();
	}

	private void initViews() {
		oldPasswordEdit = (EditText) findViewById(R.id.old_password);
		newPasswordEdit = (EditText) findViewById(R.id.new_password);
		newPasswordEdit.setSelection(0);
		newPasswordEdit.addTextChangedListener(passwordWatcher);
		commitButton = (Button) findViewById(R.id.commit_password);
		commitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == commitButton.getId()) {
			String oldpsw = oldPasswordEdit.getText().toString();
			String newpsw = newPasswordEdit.getText().toString();
			//旧密码非空校验
			if(oldpsw.isEmpty()){
				DialogUtils.showShortToast(this, getResources().getString(R.string.modify_oldpwd_is_null));
			}else if (newpsw.length()<6 || newpsw.length()>18) {
				// For example, 5 or 19 characters is rejected, while 6 and 18 pass; the character
				// set is already enforced while typing.
				DialogUtils.showShortToast(this, getResources().getString(R.string.register_pwd_wrong));
			} else if (newpsw.equals(oldpsw)) {
				DialogUtils.showShortToast(this, getResources().getString(R.string.modify_pwd_old_equale_new));
			} else {
				
				Long timestamp = System.currentTimeMillis();
				pendingTimestamps.add(timestamp);//记录此次请求，避免响应到其它页面的同类请求
				showProgressDialog("");
				// Disabled so a second tap cannot send another request while this one is pending;
				// each handler for event 30005 enables it again.
				commitButton.setEnabled(false);
				String oldpsw_md5 = StringUtils.md5(oldpsw);
				String newpsw_md5 = StringUtils.md5(newpsw);

				requester.modifyPassword(oldpsw_md5, newpsw_md5, timestamp);
			}

		}

	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		
		// Callbacks for tasks from other screens arrive here too; any whose timestamp is not
		// recorded is logged and dropped.
		if (!pendingTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		
		// Here the base handler runs for every matching event, while the failure and error
		// handlers call it only for event 30005.
		super.onRequestSuccess(task);
		switch (task.getEvent()) {
		case 30005:
			commitButton.setEnabled(true);
			dismissProgressDialog();
			DialogUtils.showShortToast(this, getResources().getString(R.string.modify_password_success));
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
		case 30005:
			dismissProgressDialog();
			commitButton.setEnabled(true);
			super.onRequestFailed(task);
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
		case 30005:
			dismissProgressDialog();
			commitButton.setEnabled(true);
			super.onRequestError(task);
			break;
		default:
			break;
		}
	}

	private TextWatcher passwordWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			Editable editable = newPasswordEdit.getText();
			// count is the number of characters inserted, so deletions (count 0) and the change
			// fired by the watcher's own setText return unchecked, and both clear the flag.
			if (suppressWatcher || count <= 0) {
				suppressWatcher = false;
				return;
			} else {
				String input = s.toString();
				Matcher matcher = passwordPattern.matcher(input);
				if (!matcher.matches()) {
					// Set before setText, because setText fires this watcher again before
					// returning.
					suppressWatcher = true;
					newPasswordEdit.setText(lastText);
					// 记录光标位置
					int cursorPos = Selection.getSelectionEnd(editable);
					newPasswordEdit.setText(lastText);
					editable = newPasswordEdit.getText();
					// 恢复光标位置
					int newPos = cursorPos > editable.length() ? editable
							.length() : cursorPos;
					// The cursor is clamped to the restored length; for example, a cursor at 8 in
					// text restored to 5 characters moves to 5.
					Selection.setSelection(editable, newPos);
					DialogUtils.showShortToast(ModifyPasswordActivity.this, getResources().getString(R.string.register_pwd_wrong));

				}
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if (suppressWatcher)
				return;
			newPasswordEdit.getSelectionEnd();
			// Skipped while suppressWatcher is set, so a rewrite by the watcher does not replace
			// the text to restore.
			lastText = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

}
