/*
 * Holds the data of one activity entry as a plain serializable bean: counts, ids, display strings
 * and several long time values, each reached through a getter and setter pair with no logic
 * between them. Nothing here validates or derives a value, so whatever a caller sets is returned
 * unchanged, and numeric fields read as 0 until set.
 */
package com.syvovio.smarthome.phone.sns.bean;

import java.io.Serializable;

public class SnsActVo implements Serializable {

	/**
	 * Fixed at 1 so that serialized copies stay readable after fields are added or removed; new
	 * fields then come back with their default values.
	 */
	private static final long serialVersionUID = 1L;
	private int commentCount;
	private int status;
	private int activityJoinCount;
	private long catId;
	private int classTypeId;

	private long gid;

	/**
	 * 置顶活动的显示,及活动的排序
	 */
	private long orderTime;

	/**
	 * Starts as an empty string, so a bean that never had a name set returns "" rather than null;
	 * calling the setter with null still stores null.
	 */
	private String activityName = "";
	/**
	 * Unlike activityName and listPic it has no initializer, so it reads null until set.
	 */
	private String thirdUrl;

	public String getThirdUrl() {
		return thirdUrl;
	}

	public void setThirdUrl(String thirdUrl) {
		this.thirdUrl = thirdUrl;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public long getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}

	/**
	 * Defaults to an empty string in the same way as activityName, even though it is declared
	 * among the later fields.
	 */
	private String listPic = "";

	/**
	 * 活动的开始时间
	 */
	private long activityStartTime;

	/**
	 * 活动的结束时间
	 */
	private long activityEndTime;
	/**
	 * 本条活动是否是自己 已参加过
	 */
	private long activityjoinFlag;

	/**
	 * 本条活动是自己参加活动时的参加时间
	 */
	private long createTime;

	/**
	 * 展示活动
	 */
	private long cityHotTime;

	/**
	 * 活动类型
	 */
	private long activityTypeId;

	public long getActivityTypeId() {
		return activityTypeId;
	}

	public void setActivityTypeId(long activityTypeId) {
		this.activityTypeId = activityTypeId;
	}

	/**
	 * Returns the flag as a long, not a boolean, so callers compare it against numeric values
	 * rather than true or false.
	 */
	public long getActivityjoinFlag() {
		return activityjoinFlag;
	}

	public void setActivityjoinFlag(long activityjoinFlag) {
		this.activityjoinFlag = activityjoinFlag;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getActivityJoinCount() {
		return activityJoinCount;
	}

	public void setActivityJoinCount(int activityJoinCount) {
		this.activityJoinCount = activityJoinCount;
	}

	public long getCatId() {
		return catId;
	}

	public void setCatId(long catId) {
		this.catId = catId;
	}

	public int getClassTypeId() {
		return classTypeId;
	}

	public void setClassTypeId(int classTypeId) {
		this.classTypeId = classTypeId;
	}

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getListPic() {
		return listPic;
	}

	public void setListPic(String listPic) {
		this.listPic = listPic;
	}

	public long getActivityStartTime() {
		return activityStartTime;
	}

	public void setActivityStartTime(long activityStartTime) {
		this.activityStartTime = activityStartTime;
	}

	public long getActivityEndTime() {
		return activityEndTime;
	}

	public void setActivityEndTime(long activityEndTime) {
		this.activityEndTime = activityEndTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getCityHotTime() {
		return cityHotTime;
	}

	public void setCityHotTime(long cityHotTime) {
		this.cityHotTime = cityHotTime;
	}

}
