/*
 * Holds one comment as a serializable bean: its id, type, text, target ids, author, receiver id
 * and timestamps, each behind a plain getter and setter. No field is initialized, so content and
 * wirterUser are null and the numbers are zero until set.
 */
package com.syvovio.smarthome.phone.sns.bean;

import java.io.Serializable;

/**
 * 评论的实体类
 */
public class SnscommentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long gid;// id编号
	private int commentType;
	// 说说评论：1 互助我要：3 等暂无
	private String content;// 评论内容
	private long catId;
	private long blogId;
	private int privFlag;
	// 是否是说说作者评论：0 不是1是
	private SnsUserBean wirterUser;
	/**
	 * Only an id is kept for the receiver, not a user object as for wirterUser.
	 */
	private long reciverId;
	private long orderTime;
	private long createTime;

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public int getCommentType() {
		return commentType;
	}

	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCatId() {
		return catId;
	}

	public void setCatId(long catId) {
		this.catId = catId;
	}

	public long getBlogId() {
		return blogId;
	}

	public void setBlogId(long blogId) {
		this.blogId = blogId;
	}

	public int getPrivFlag() {
		return privFlag;
	}

	public void setPrivFlag(int privFlag) {
		this.privFlag = privFlag;
	}

	public SnsUserBean getWirterUser() {
		return wirterUser;
	}

	public void setWirterUser(SnsUserBean wirterUser) {
		this.wirterUser = wirterUser;
	}

	public long getReciverId() {
		return reciverId;
	}

	public void setReciverId(long reciverId) {
		this.reciverId = reciverId;
	}

	public long getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
