/*
 * Lets the user send a free-text suggestion tagged with the current community's id and name.
 * Clicking the commit button checks data connectivity first, then blank text, then a 200-character
 * limit. If all pass, it records a millisecond timestamp and sends event 30019 through UserBridge.
 * The three request callbacks ignore any task whose timestamp this screen did not record, so
 * replies to the same request sent from other pages are dropped. For 30019 they close the progress
 * dialog; success also shows a thank-you toast and leaves the screen.
 */
package com.syvovio.smarthome.phone.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.util.HashSet;

/**
 * 用户反馈意见和建议
 * 
 */
public class FeedBackSuggestionActivity extends TitleBarActivity implements
		View.OnClickListener {
	private static final String TAG = FeedBackSuggestionActivity.class
			.getSimpleName();
	private EditText inputEditText;
	private Button commitButton;

	/**
	 * Timestamps of the requests this screen has sent; a callback acts only when its task's
	 * timestamp is in this set.
	 */
	private HashSet<Long> pendingTimestamps = new HashSet<Long>();
	private UserBridge requester = new UserBridge();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back_suggestion_activity);
		showTitleWithLeftIcon(getString(R.string.suggestion_feed_back),
				R.drawable.title_back_white);
		inputEditText = (EditText) findViewById(R.id.et_input);
		commitButton = (Button) findViewById(R.id.btn_commit);
		commitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_commit) {// 提交
			String input = inputEditText.getText().toString();
			AppState appState = AppState.getInstance();
			if (!appState.isDataReady()) {
				DialogUtils.showLongToast(this,
						getString(R.string.msg_network_off));
			} else if (StringUtils.isBlank(input)) {
				DialogUtils.showLongToast(this, "意见内容不能为空哦！");
			} else if (input.length() > 200) {
				DialogUtils.showLongToast(this, "输入内容不能超过200字!");
			} else {
				showProgressDialog("", false);
				long timestamp = System.currentTimeMillis();
				// The timestamp is added before the request is sent, so the callback for this
				// request finds it in the set.
				pendingTimestamps.add(timestamp);
				Community curCommunity = PreferencesUtil
						.getCurCommunity(FeedBackSuggestionActivity.this);
				int comId = curCommunity.getComId();
				String comName = curCommunity.getComName();
				requester.commitSuggestion(30019, timestamp, input, comId,comName);
			}

		}

	}

	@Override
	protected void onRequestSuccess(BaseTask task) {

		// This ignore-unless-recorded check opens all three callbacks, so a foreign task causes no
		// dialog or toast change here.
		if (!pendingTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		
		switch (task.getEvent()) {
		case 30019:
			dismissProgressDialog();
			DialogUtils.showLongToast(this,
					"谢谢您宝贵的意见和建议!");
			// Only success leaves the screen; on failure or error the typed text stays in place
			// for another try.
			onBackPressed();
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
		case 30019:
			dismissProgressDialog();
			// The progress dialog is closed before the base class handles the failure, so whatever
			// the base class shows is not covered by the spinner.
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
		case 30019:
			dismissProgressDialog();
			super.onRequestError(task);
			break;
		default:
			break;
		}
	}

}
