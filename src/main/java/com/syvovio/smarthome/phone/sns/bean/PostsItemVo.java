/*
 * Serializable item for one post in a list, holding blog, activity, self-run product and ranking
 * fields side by side in one flat shape. Every string field starts as an empty string except
 * topicName and thirdUrl, which start as null. Both SnsUserVo fields start as empty instances.
 * Every member is a plain getter or setter with no checks or derived values.
 */
package com.syvovio.smarthome.phone.sns.bean;

import java.io.Serializable;

public class PostsItemVo implements Serializable {

	/**
	 * Explicit serial version, kept fixed so serialized instances stay compatible while it is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	// 博客ID
	private long gid;
	private int classTypeId;// 帖子分类ID
	private long catId;// 分类ID
	/**
	 * Defaults to an empty string, as most string fields here do, so the getter returns non-null
	 * unless a setter passes null.
	 */
	private String listPic = "";// 列表图片
	/**
	 * View counter as a plain int with no bounds; nothing here prevents negative or overflowing
	 * values.
	 */
	private int lookCount;// 总阅读次数
	// 过期时间
	private long deadLine;
	// 活动参加标识
	private long activityjoinFlag;

	// 参与人数
	private int topicJoinCount;
	// 活动开始时间
	private long activityStartTime;
	// 活动结束时间
	private long activityEndTime;

	private String activityName = "";// 活动名称
	/**
	 * Starts as null, unlike activityName above, so callers should check it before use.
	 */
	private String topicName;// 活动的话题名称
	/**
	 * Kept apart from topicJoinCount; nothing in this class keeps the two counts in step.
	 */
	private int activityJoinCount;// 活动已参与总人数
	private int rewardPoints;// 悬赏积分
	private int status;// 状态
	/**
	 * Held as a long while status and the flag fields are ints; no value is checked or mapped
	 * here.
	 */
	private long activityTypeId;// 活动类型
	/**
	 * 是否为精华贴
	 */
	private int specialBlogFlag;

	// 自营商品信息
	private String productContent = "";// 商品描述
	/**
	 * Pre-built empty SnsUserVo, so getProductSeller returns non-null unless setProductSeller is
	 * given null.
	 */
	private SnsUserVo productSeller = new SnsUserVo();// 商品卖家
	/**
	 * Price and unit are kept as strings, so no numeric parsing or rounding happens in this class.
	 */
	private String productPrice = "";// 商品价格
	private String productUnit = "";// 商品单位
	/**
	 * 是否置顶
	 */
	private int stickFlag;

	/**
	 * Raw int flag; nothing here limits it to 0 and 1.
	 */
	private int hotFlag;// 是否热门
	/**
	 * Starts as null, unlike most strings in this class.
	 */
	private String thirdUrl;// 第三方链接
	private int comStickFlag;// 是否跨界置顶
	private int blogAnonymousFlag;// 匿名标识

	private String blogGuideTitle = "";// 博客标题
	private String blogContent = "";// 博客文本内容
	private int favorCount;
	private int commentCount;
	/**
	 * Pre-built like productSeller, so the post's user can be read without a null check until
	 * setBlogUser is given null.
	 */
	private SnsUserVo blogUser = new SnsUserVo();

	/**
	 * Raw long with no conversion here; orderTime is a separate field, set independently of this
	 * one.
	 */
	private long createTime;
	/**
	 * Raw int, not a boolean; whoever reads it decides which value means liked.
	 */
	private int favorFlag;// 赞与点赞判定
	// 排序时间
	private long orderTime;

	public int getSpecialBlogFlag() {
		return specialBlogFlag;
	}

	public void setSpecialBlogFlag(int specialBlogFlag) {
		this.specialBlogFlag = specialBlogFlag;
	}

	public int getTopicJoinCount() {
		return topicJoinCount;
	}

	public void setTopicJoinCount(int topicJoinCount) {
		this.topicJoinCount = topicJoinCount;
	}

	public long getActivityTypeId() {
		return activityTypeId;
	}

	public void setActivityTypeId(long activityTypeId) {
		this.activityTypeId = activityTypeId;
	}

	public long getDeadLine() {
		return deadLine;
	}

	public void setDeadLine(long deadLine) {
		this.deadLine = deadLine;
	}

	public int getRewardPoints() {
		return rewardPoints;
	}

	public void setRewardPoints(int rewardPoints) {
		this.rewardPoints = rewardPoints;
	}

	public int getComStickFlag() {
		return comStickFlag;
	}

	public void setComStickFlag(int comStickFlag) {
		this.comStickFlag = comStickFlag;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public String getThirdUrl() {
		return thirdUrl;
	}

	public void setThirdUrl(String thirdUrl) {
		this.thirdUrl = thirdUrl;
	}

	public int getStickFlag() {
		return stickFlag;
	}

	public void setStickFlag(int stickFlag) {
		this.stickFlag = stickFlag;
	}

	public int getHotFlag() {
		return hotFlag;
	}

	public void setHotFlag(int hotFlag) {
		this.hotFlag = hotFlag;
	}

	public int getLookCount() {
		return lookCount;
	}

	public void setLookCount(int lookCount) {
		this.lookCount = lookCount;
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

	public String getListPic() {
		return listPic;
	}

	public void setListPic(String listPic) {
		this.listPic = listPic;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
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

	public int getActivityJoinCount() {
		return activityJoinCount;
	}

	public void setActivityJoinCount(int activityJoinCount) {
		this.activityJoinCount = activityJoinCount;
	}

	public String getProductContent() {
		return productContent;
	}

	public void setProductContent(String productContent) {
		this.productContent = productContent;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getProductUnit() {
		return productUnit;
	}

	public void setProductUnit(String productUnit) {
		this.productUnit = productUnit;
	}

	public SnsUserVo getProductSeller() {
		return productSeller;
	}

	/**
	 * Stores the reference as given; passing null drops the non-null default.
	 */
	public void setProductSeller(SnsUserVo productSeller) {
		this.productSeller = productSeller;
	}

	public String getBlogGuideTitle() {
		return blogGuideTitle;
	}

	public void setBlogGuideTitle(String blogGuideTitle) {
		this.blogGuideTitle = blogGuideTitle;
	}

	public String getBlogContent() {
		return blogContent;
	}

	public void setBlogContent(String blogContent) {
		this.blogContent = blogContent;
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

	public SnsUserVo getBlogUser() {
		return blogUser;
	}

	/**
	 * Stores the reference as given; null drops the default instance.
	 */
	public void setBlogUser(SnsUserVo blogUser) {
		this.blogUser = blogUser;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getFavorFlag() {
		return favorFlag;
	}

	public void setFavorFlag(int favorFlag) {
		this.favorFlag = favorFlag;
	}

	public long getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}

	public int getBlogAnonymousFlag() {
		return blogAnonymousFlag;
	}

	public void setBlogAnonymousFlag(int blogAnonymousFlag) {
		this.blogAnonymousFlag = blogAnonymousFlag;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getActivityjoinFlag() {
		return activityjoinFlag;
	}

	public void setActivityjoinFlag(long activityjoinFlag) {
		this.activityjoinFlag = activityjoinFlag;
	}

}
