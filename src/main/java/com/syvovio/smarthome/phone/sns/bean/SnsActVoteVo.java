/*
 * Holds one vote entry within an activity: its text, picture, counts, times and the SnsUserVo that
 * made it, all through plain getters and setters.
 */
package com.syvovio.smarthome.phone.sns.bean;

import java.io.Serializable;

public class SnsActVoteVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 评论数量
	 */
	private int commentCount;

	private String voteContent;
	private long createTime;
	private long orderTime;
	/**
	 * Preset to a fresh SnsUserVo so getSnsUser returns an object rather than null until a caller
	 * sets null; serializing this bean needs that object to be serializable too.
	 */
	private SnsUserVo snsUser = new SnsUserVo();
	/**
	 * 参与投票的数量
	 */
	private int voteCount;
	private long gid;
	private long activityId;
	/**
	 * votePic defaults to an empty string, while voteContent has no initializer and reads null
	 * until set.
	 */
	private String votePic = "";
	private int voteFlag;

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getVoteContent() {
		return voteContent;
	}

	public void setVoteContent(String voteContent) {
		this.voteContent = voteContent;
	}

	public SnsUserVo getSnsUser() {
		return snsUser;
	}

	public void setSnsUser(SnsUserVo snsUser) {
		// Stores the reference given, so later changes to that user object show through this bean.
		this.snsUser = snsUser;
	}

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public String getVotePic() {
		return votePic;
	}

	public void setVotePic(String votePic) {
		this.votePic = votePic;
	}

	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public int getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(int voteCount) {
		this.voteCount = voteCount;
	}

	public int getVoteFlag() {
		return voteFlag;
	}

	public void setVoteFlag(int voteFlag) {
		this.voteFlag = voteFlag;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}

}
