/*
 * Holds one blog entry for list display: text fields, category and type ids, counts, anonymity and
 * favor flags, order and creation times, a deadline and reward points, plus the author as a
 * SnsUserVo. Every accessor reads or writes its field directly, and unlike SnsPostDetailVo no
 * field here has an initializer, so each String and blogUser read null and each number reads 0
 * until set.
 */
package com.syvovio.smarthome.phone.sns.bean;

import java.io.Serializable;

public class SnsHelpBean implements Serializable {

	/**
	 * Kept at 1 so serialized copies stay compatible when fields change; the held SnsUserVo must
	 * also be serializable for serialization to succeed.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 当帖子的属于海选/自营/积分问答的话，此帖子默认为特殊帖子. 此帖子属于特殊帖子，
	 * 必须显式的显示出来，而且普通的刷新，是不可刷新这种帖子的.
	 */
	private int specialBlogFlag;

	public int getSpecialBlogFlag() {
		return specialBlogFlag;
	}

	/**
	 * 当tab切换到话题切换的时候，或者是对通用社区详情的时候，则需要动态的加载是服务器端传过来的
	 * 题话参与者
	 */
	private int topicJoinCount;

	public int getTopicJoinCount() {
		return topicJoinCount;
	}

	public void setTopicJoinCount(int topicJoinCount) {
		this.topicJoinCount = topicJoinCount;
	}

	public void setSpecialBlogFlag(int specialBlogFlag) {
		this.specialBlogFlag = specialBlogFlag;
	}

	/**
	 * comStickFlag is a bare int with no values defined in this class; it defaults to 0.
	 */
	private int comStickFlag;

	public int getComStickFlag() {
		return comStickFlag;
	}

	public void setComStickFlag(int comStickFlag) {
		this.comStickFlag = comStickFlag;
	}

	/**
	 * No initializer, so getTopicName returns null until set; display code should not assume an
	 * empty string.
	 */
	private String topicName;

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	/**
	 * 关联帖子的数量 服务器端这接口有,需要对此数量进行显示.
	 */
	private int relatedBlogsCount;

	public int getRelatedBlogsCount() {
		return relatedBlogsCount;
	}

	public void setRelatedBlogsCount(int relatedBlogsCount) {
		this.relatedBlogsCount = relatedBlogsCount;
	}

	private long catId;

	public long getCatId() {
		return catId;
	}

	public void setCatId(long catId) {
		this.catId = catId;
	}

	/**
	 * Stored as an int here; SnsPostDetailVo documents the values 1, 2 and 3 for the same name,
	 * but nothing in this class checks the range.
	 */
	private int classTypeId;

	public int getClassTypeId() {
		return classTypeId;
	}

	public void setClassTypeId(int classTypeId) {
		this.classTypeId = classTypeId;
	}

	private long gid;

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	/**
	 * 列表图片
	 */
	private String listPic;

	public String getListPic() {
		return listPic;
	}

	public void setListPic(String listPic) {
		this.listPic = listPic;
	}

	/**
	 * 指导标题
	 */
	private String blogGuideTitle;
	public String getBlogGuideTitle() {
		return blogGuideTitle;
	}

	public void setBlogGuideTitle(String blogGuideTitle) {
		this.blogGuideTitle = blogGuideTitle;
	}

	/**
	 * 指导详情
	 */

	private String blogContent;

	public String getBlogContent() {
		return blogContent;
	}

	public void setBlogContent(String blogContent) {
		this.blogContent = blogContent;
	}

	/**
	 * 点赞的数量
	 */
	private int favorCount;

	public int getFavorCount() {
		return favorCount;
	}

	public void setFavorCount(int favorCount) {
		this.favorCount = favorCount;
	}

	/**
	 * 评论的数量
	 */
	private int commentCount;

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * Not preset, so getBlogUser returns null until a user object is set, unlike the detail bean,
	 * which starts with an empty SnsUserVo.
	 */
	private SnsUserVo blogUser;

	public SnsUserVo getBlogUser() {
		return blogUser;
	}

	public void setBlogUser(SnsUserVo blogUser) {
		this.blogUser = blogUser;
	}

	/**
	 * 置顶的时间. 排序时间
	 */
	private long orderTime;

	public long getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}

	/**
	 * 发帖时间
	 */
	private long createTime;

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * 是否是匿名的 0 for not true, 1 for true
	 */
	private int blogAnonymousFlag;

	public int getBlogAnonymousFlag() {
		return blogAnonymousFlag;
	}

	public void setBlogAnonymousFlag(int blogAnonymousFlag) {
		this.blogAnonymousFlag = blogAnonymousFlag;
	}

	/**
	 * 是否已点赞 0 for not true, 1 for true
	 */
	private int favorFlag;

	public int getFavorFlag() {
		return favorFlag;
	}

	public void setFavorFlag(int favorFlag) {
		this.favorFlag = favorFlag;
	}

	/**
	 * 浏览的数量
	 */
	private int lookCount;

	public int getLookCount() {
		return lookCount;
	}

	public void setLookCount(int lookCount) {
		this.lookCount = lookCount;
	}

	/**
	 * 失效时间 用于积分问答
	 */
	private long deadLine;

	public long getDeadLine() {
		return deadLine;
	}

	public void setDeadLine(long deadLine) {
		this.deadLine = deadLine;
	}

	/**
	 * 积分数量
	 */
	private long rewardPoints;

	/**
	 * A long here, while SnsPostDetailVo and SnsCommentListVo hold rewardPoints as int, so copying
	 * a value from this bean into them needs an explicit cast that drops bits above the int range.
	 */
	public long getRewardPoints() {
		return rewardPoints;
	}

	public void setRewardPoints(long rewardPoints) {
		this.rewardPoints = rewardPoints;
	}

}
