/*
 * Reply whose only addition to BaseResponse is the unreadMsgs array of UnReadMessages, null until
 * set.
 */
package com.syvovio.smarthome.phone.bean;

/**
 * 未读消息取回来的数目封装类
 */
public class UnreadMsgsResponse extends BaseResponse {
	private UnReadMessages[] unreadMsgs;

	public UnReadMessages[] getUnreadMsgs() {
		return unreadMsgs;
	}

	public void setUnreadMsgs(UnReadMessages[] unreadMsgs) {
		this.unreadMsgs = unreadMsgs;
	}

}
