/*
 * Response returned after submitting participation in an activity. On top of the shared
 * BaseResponse fields it carries two identifiers and a participant count, each a plain long with
 * its own getter and setter.
 */
package com.syvovio.smarthome.phone.sns.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

/**
 * 提交参加活动返回Vo
 */
public class ActJoinResultVo extends BaseResponse {
	/**
	 * 活动ID
	 */
	private long associationId;
	/**
	 * 活动主题ID
	 */
	private long activityId;
	/**
	 * 参加该活动的人数
	 */
	private long joinedUserCount;

	public long getAssociationId() {
		return associationId;
	}

	public void setAssociationId(long associationId) {
		this.associationId = associationId;
	}

	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public long getJoinedUserCount() {
		return joinedUserCount;
	}

	public void setJoinedUserCount(long joinedUserCount) {
		this.joinedUserCount = joinedUserCount;
	}



}
