/*
 * One item of the discovery listing with its titles, counters, links, ordering and timestamps. It
 * extends BaseResponse, so each item also carries a code and message, and it is the element type
 * of both lists in SnsMainFoundResponse. The class holds only plain accessors and no logic.
 */
package com.syvovio.smarthome.phone.bean;

import java.io.Serializable;

/**
 * 发现统计详述
 */
public class SnsMainFoundDetailResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	private String subTitle;
	private String title;
	private int favorCount;//点赞个数
	private String listPic;//图片地址
	private long gid;//id
	private int commentCount;//评论个数
	private String h5Url;//连接地址
	private long showOrder;//展现顺序
	private long createTime;//创建时间
	private int lookCount;//点击数
	private String thirdUrl;//产品链接
	private long updateTime;//更新时间
	/**
	 * A boolean named isTitle, so its getter is isTitle() rather than getIsTitle().
	 */
	private boolean isTitle;//是否顶部栏
	private int totalCount;//总数
	private int isFavor;//当前用户是否点过赞，0否，1是
	private int shareCount;//分享的次数
	private int score;//积分
	
	
	
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	/**
	 * Stored as an int, not a boolean, so compare it with 1.
	 */
	public int getIsFavor() {
		return isFavor;
	}
	public void setIsFavor(int isFavor) {
		this.isFavor = isFavor;
	}
	public int getShareCount() {
		return shareCount;
	}
	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}
	public long getGid() {
		return gid;
	}
	public void setGid(long gid) {
		this.gid = gid;
	}	
	public String getListPic() {
		return listPic;
	}
	public void setListPic(String listPic) {
		this.listPic = listPic;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public int getFavorCount() {
		return favorCount;
	}
	public void setFavorCount(int favorCount) {
		this.favorCount = favorCount;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public String getH5Url() {
		return h5Url;
	}
	public void setH5Url(String h5Url) {
		this.h5Url = h5Url;
	}
	public long getShowOrder() {
		return showOrder;
	}
	public void setShowOrder(long showOrder) {
		this.showOrder = showOrder;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public int getLookCount() {
		return lookCount;
	}
	public void setLookCount(int lookCount) {
		this.lookCount = lookCount;
	}
	public String getThirdUrl() {
		return thirdUrl;
	}
	public void setThirdUrl(String thirdUrl) {
		this.thirdUrl = thirdUrl;
	}
	public boolean isTitle() {
		return isTitle;
	}
	/**
	 * Overloads setTitle(String): a boolean argument sets isTitle and a String sets title, so the
	 * argument type alone decides which field changes.
	 */
	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

}
