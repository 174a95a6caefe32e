/*
 * Holds one entry posted to a topic: ids, text, pictures, the posting user, timestamps, flags and
 * counters, behind plain getters and setters. It extends BaseResponse, so each instance also
 * carries whatever fields that base class declares, and it is Serializable. The reference fields
 * content, detailPics and joinedUser start as null.
 */
package com.syvovio.smarthome.phone.sns.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 话题实体类
 */
public class TopicJoinedBean extends BaseResponse implements Serializable {
	/**
	 * BaseResponse's fields are written only if BaseResponse is itself Serializable; otherwise
	 * they are set by its no-arg constructor when an instance is read back.
	 */
	private static final long serialVersionUID = 1L;
	private long catId;
	private long topicBlogId;// 话题id
	private String content;// 说说内容
	private ArrayList<SnsPicVo> detailPics;// 说说图片集合
	private SnsUserVo joinedUser;// 用户信息
	private long gid;
	private long createTime;// 发送时间
	private long orderTime;
	private int favorFlag;
	// 是否点赞：0 不是; 1 是
	private int stickFlag;// 是否置顶:0 不是; 1 是
	/**
	 * These counters are long, whereas SnsSelfSupportVo keeps favorCount as an int, so values
	 * copied between them may need a narrowing cast.
	 */
	private long favorCount;// 赞数目
	private long commentCount;// 评论数目

	public long getCatId() {
		return catId;
	}

	public void setCatId(long catId) {
		this.catId = catId;
	}

	public long getTopicBlogId() {
		return topicBlogId;
	}

	public void setTopicBlogId(long topicBlogId) {
		this.topicBlogId = topicBlogId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<SnsPicVo> getDetailPics() {
		return detailPics;
	}

	public void setDetailPics(ArrayList<SnsPicVo> detailPics) {
		this.detailPics = detailPics;
	}

	public SnsUserVo getJoinedUser() {
		return joinedUser;
	}

	public void setJoinedUser(SnsUserVo joinedUser) {
		this.joinedUser = joinedUser;
	}

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getStickFlag() {
		return stickFlag;
	}

	public void setStickFlag(int stickFlag) {
		this.stickFlag = stickFlag;
	}

	public long getFavorCount() {
		return favorCount;
	}

	public void setFavorCount(long favorCount) {
		this.favorCount = favorCount;
	}

	public long getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(long commentCount) {
		this.commentCount = commentCount;
	}

	public long getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}

	public int getFavorFlag() {
		return favorFlag;
	}

	public void setFavorFlag(int favorFlag) {
		this.favorFlag = favorFlag;
	}
}
