/*
 * Carries one vote entry of an activity: ids, counts, timestamps, content, image, comment and the
 * voting user, exposed through getters and setters with no logic. Unlike the sibling beans, it
 * does not implement Serializable.
 */
package com.syvovio.smarthome.phone.sns.bean;

/**
 * 返回参与活动的对象
 */
public class SnsVoteBean {
	private long activityId;
	private int commentCount;
	private long createTime;
	/**
	 * A numeric flag with no range check; this class gives no meaning to its values.
	 */
	private int haveVote;
	private long orderTime;
	/**
	 * voteContent has no default and is null until set, while voteImage and voteComment start as
	 * empty strings.
	 */
	private String voteContent;
	private long voteId;

	private int voteNum;
	/**
	 * Starts as an empty SnsUserBean, so getUser is non-null unless setUser(null) is called.
	 */
	private SnsUserBean user = new SnsUserBean();
	private String voteImage = "";// 图片链接地址
	private String voteComment = "";// 描述
	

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

	public long getVoteId() {
		return voteId;
	}

	public void setVoteId(long voteId) {
		this.voteId = voteId;
	}

	public int getHaveVote() {
		return haveVote;
	}

	public void setHaveVote(int haveVote) {
		this.haveVote = haveVote;
	}

	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getVoteNum() {
		return voteNum;
	}

	public void setVoteNum(int voteNum) {
		this.voteNum = voteNum;
	}

	public SnsUserBean getUser() {
		return user;
	}

	public void setUser(SnsUserBean user) {
		this.user = user;
	}

	public String getVoteImage() {
		return voteImage;
	}

	public void setVoteImage(String voteImage) {
		this.voteImage = voteImage;
	}

	public String getVoteComment() {
		return voteComment;
	}

	public void setVoteComment(String voteComment) {
		this.voteComment = voteComment;
	}



	public long getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}
}
