/*
 * Handles a broadcast carrying a msgId extra. When a user is logged in and that user's stored
 * message exists and is unread, it marks the message read locally. For property payment messages
 * it also starts a request through PropertyTaskRunner that marks the same id as read, stamped with
 * the current time. A missing extra defaults to -1 and is ignored, as are messages already read.
 */
package com.syvovio.smarthome.phone.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvovio.smarthome.phone.bean.UserMessage;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.bridge.MessageManager;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.property.PropertyTaskRunner;

import java.util.ArrayList;
import java.util.List;

public class NotificationDeleteReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			long msgId = intent.getLongExtra("msgId", -1);
			if (UserInfoDao.isLoggedIn() && msgId != -1) {
				UserInfo userInfo = UserInfoDao.getCurrentUser();
				if (userInfo != null) {
					UserMessage msg = MessageManager.getInstance().getMessage(userInfo.getUserId(), msgId);
					if (msg != null && !msg.isRead()) {
						MessageManager.getInstance().markRead(userInfo.getUserId(), new long[] { msgId });
						if (msg.getMsgType() == MessageManager.MessageType.TypePropertyPayment.getValue()) {
							long timestamp = System.currentTimeMillis();
							PropertyTaskRunner taskRunner = new PropertyTaskRunner();
							List<Long> ids = new ArrayList<Long>();
							ids.add(msgId);
							taskRunner.requestSetAppNoticeReaded(190015, timestamp,
									ids, true);
						}
					}
				}
			}
		}
	}
}
