/*
 * Response holding an array of UnreadMemberMsgs entries beside the inherited BaseResponse fields;
 * the array is stored and returned without copying.
 */
package com.syvovio.smarthome.phone.member.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class UnreadMemberMessageVo extends BaseResponse {
	private UnreadMemberMsgs[] unreadMemberMsgs;

	public UnreadMemberMsgs[] getUnreadMemberMsgs() {
		return unreadMemberMsgs;
	}

	public void setUnreadMemberMsgs(UnreadMemberMsgs[] unreadMemberMsgs) {
		this.unreadMemberMsgs = unreadMemberMsgs;
	}
	
}
