/*
 * Holds one comment record, with its content, category and blog ids, author, times and, for
 * comment types that use them, reward points, accept and phone-display flags, a cell phone and a
 * receiver id. Fields are declared in scattered places, some after the accessors that use them,
 * which Java allows because fields are visible throughout the class body.
 */
package com.syvovio.smarthome.phone.sns.bean;

import java.io.Serializable;

/**
 * 此模块可以为帖子评论的列表信息, 积分问答评论的列表信息, 海选投票评论的列表信息, 自营商品评论的列表信息.
 */
public class SnsCommentListVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored as given; the class does not branch on it, so which optional fields carry data is up
	 * to the caller.
	 */
	private int commentType;

	/**
	 * 一般为评论的内容.
	 */
	private String content = "";

	private long catId;

	public int getAcceptFlag() {
		return acceptFlag;
	}

	public void setAcceptFlag(int acceptFlag) {
		this.acceptFlag = acceptFlag;
	}

	private long blogId;
	private int privFlag;
	/**
	 * Preset to a new SnsUserVo so getWirterUser returns an object until a caller replaces it.
	 */
	private SnsUserVo wirterUser = new SnsUserVo();
	/**
	 * 评论排序
	 */
	private long orderTime;

	private long createTime;
	
//	积分问答参与评论的详情.
	 private  int rewardPoints;
	 /**
	  * acceptFlag and showPhoneFlag are plain ints defaulting to 0; no values beyond that are
	  * defined in this class.
	  */
	 private  int acceptFlag;
	 private  int  showPhoneFlag;
	 /**
	  * Has no initializer, unlike content, so it reads null until set.
	  */
	 private  String cellPhone;
	 private  long reciverId;
	 
	 public int getShowPhoneFlag() {
		return showPhoneFlag;
	}

	public void setShowPhoneFlag(int showPhoneFlag) {
		this.showPhoneFlag = showPhoneFlag;
	}
	
	
	public int getRewardPoints() {
		return rewardPoints;
	}

	public void setRewardPoints(int rewardPoints) {
		this.rewardPoints = rewardPoints;
	}
	
	public String getCellPhone() {
		return cellPhone;
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}
	
	public long getReciverId() {
		return reciverId;
	}

	public void setReciverId(long reciverId) {
		this.reciverId = reciverId;
	}
	

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	private long gid;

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

	public SnsUserVo getWirterUser() {
		return wirterUser;
	}

	public void setWirterUser(SnsUserVo wirterUser) {
		this.wirterUser = wirterUser;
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
