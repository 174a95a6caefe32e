/*
 * Shows one message of the logged-in user, picked by the id in the "myMessageId" intent extra.
 * loadMessage gets the current user, fetches the message from MessageManager, marks it read if
 * needed and fills four text views. For unread property-payment messages it also sends a read
 * notice through PropertyTaskRunner. The three request callbacks are empty, so no reply to that
 * notice is handled here.
 */
package com.syvovio.smarthome.phone.mine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.UserLoginActivity;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.bean.UserMessage;
import com.syvovio.smarthome.phone.bridge.MessageManager;
import com.syvovio.smarthome.phone.bridge.MessageManager.MessageType;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.property.PropertyTaskRunner;
import com.syvovio.smarthome.phone.user.UserInfoDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * My message info
 * 
 */
public class MyMessageInfoActivity extends TitleBarActivity{
	private long messageId;
	private TextView messageTitleView;
	private TextView messageTypeView;
	private TextView messageTimeView;
	private TextView messageContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message_info);
		showTitleWithLeftIcon(getString(R.string.title_activity_my_message_info), R.drawable.title_btn_back_selector);
		
		// The default of -1 marks a missing extra; loadMessage then does nothing and the empty
		// layout stays on screen.
		messageId = this.getIntent().getLongExtra("myMessageId", -1);
		loadMessage();
	}
	
	private void loadMessage() {
		if(messageId != -1) {
			UserInfo userInfo = UserInfoDao.getCurrentUser();
			// With no current user the login screen is started but this activity is not finished,
			// so it remains underneath with no content.
			if (userInfo == null) {
				// 跳转到登陆页面
				startActivity(new Intent(this, UserLoginActivity.class));
			} else {
				long userId = userInfo.getUserId();
				UserMessage message = MessageManager.getInstance().getMessage(userId, messageId);
				// A message that does not exist for this user closes the screen at once, without
				// setting a result.
				if (message == null) {
					finish();
				} else {
					// Only unread messages are marked, so reopening a read message sends nothing,
					// locally or to the server.
					if(!message.isRead()) {
						MessageManager.getInstance().markRead(userId, new long[] { messageId });
						
						if(message.getMsgType() == MessageType.TypePropertyPayment.getValue()){
							long timestamp=System.currentTimeMillis();
							PropertyTaskRunner taskRunner=new PropertyTaskRunner();
							List<Long> msgIds=new ArrayList<Long>();
							msgIds.add(messageId);
							// Sends event 190015 with a fresh timestamp and a one-element id list;
							// the reply is not acted on here.
							taskRunner.requestSetAppNoticeReaded(190015, timestamp, msgIds,true);
						}
					}
					
					messageTitleView = (TextView)findViewById(R.id.message_title);
					messageTitleView.setText(message.getMsgTitle());
					
					messageTypeView = (TextView)findViewById(R.id.message_typename);
					messageTypeView.setText(message.getMsgTypeName());
					
					messageTimeView = (TextView)findViewById(R.id.message_datetime);
					Date sendTimeDate = message.getSendTimeDate();
					// The pattern keeps minutes and drops seconds, in the device's default locale.
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());
					String sendTime = formatter.format(sendTimeDate);
					messageTimeView.setText(sendTime);
					
					messageContentView = (TextView)findViewById(R.id.message_content);
					messageContentView.setText(message.getMsgContent());
					// RESULT_OK is set only on this path, where a message was found and shown.
					setResult(RESULT_OK,new Intent());
				}
			}
		}
	}
	
	@Override
	protected void onRequestSuccess(BaseTask task) {
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
	}

	@Override
	protected void onRequestError(BaseTask task) {
	}
}
