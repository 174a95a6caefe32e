/*
 * Callback receiving an error code together with an array of per-type unread counts.
 */
package com.syvovio.smarthome.phone.base;

import com.syvovio.smarthome.phone.bean.MessageTypeCount;

/**
 * 未读数量监听
 */
public interface UnreadCountListener {
	public void onUnreadCounts(int errorCode,MessageTypeCount[] countList);
}
