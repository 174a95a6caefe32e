/*
 * Holds the full detail of one blog post: title and content, pictures, product strings, author,
 * counts, type id, flags and create, update and deadline times. Accessors are plain reads and
 * writes; blogGuideTitle, blogContent, blogUser and detailPics start non-null, while topicName,
 * listPic and products start null.
 */
package com.syvovio.smarthome.phone.sns.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 此模块可以为帖子的详情信息, 积分问答信息的详情信息.
 */
public class SnsPostDetailVo implements Serializable {

	/**
	 * Fixed at 1 so serialized copies stay readable across field changes; serialization also
	 * requires the held SnsPicVo and SnsUserVo objects to be serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 当帖子的属于海选/自营/积分问答的话，此帖子默认为特殊帖子. 此帖子属于特殊帖子，
	 * 必须显式的显示出来，而且普通的刷新，是不可刷新这种帖子的.
	 */
	private int specialBlogFlag;

	private String topicName;

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	private String listPic;

	public String getListPic() {
		return listPic;
	}

	public void setListPic(String listPic) {
		this.listPic = listPic;
	}

	public int getSpecialBlogFlag() {
		return specialBlogFlag;
	}

	public void setSpecialBlogFlag(int specialBlogFlag) {
		this.specialBlogFlag = specialBlogFlag;
	}

	/**
	 * 关联帖子的数量 服务器端这接口有,不需要对此数量进行显示.
	 */
	private int relatedBlogsCount;
	
	 public int getRelatedBlogsCount() {
		return relatedBlogsCount;
	}

	public void setRelatedBlogsCount(int relatedBlogsCount) {
		this.relatedBlogsCount = relatedBlogsCount;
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
	 * 积分问答单独的字段积分. 
	 */
	private int rewardPoints;

	public int getRewardPoints() {
		return rewardPoints;
	}

	public void setRewardPoints(int rewardPoints) {
		this.rewardPoints = rewardPoints;
	}
	
	/**
	 * classTypeId==1：活动   2：海选   3：自营
	 */
	private int classTypeId;
	
	public int getClassTypeId() {
		return classTypeId;
	}

	/**
	 * Accepts any int; the documented 1, 2 and 3 are not enforced, so other values pass through
	 * unchanged.
	 */
	public void setClassTypeId(int classTypeId) {
		this.classTypeId = classTypeId;
	}

	/**
	 * 收藏数量
	 */
	private int collect;
	
	public int getCollect() {
		return collect;
	}

	public void setCollect(int collect) {
		this.collect = collect;
	}

	/**
	 * 浏览数量
	 */
	private int lookCount;
	
	public int getLookCount() {
		return lookCount;
	}

	public void setLookCount(int lookCount) {
		this.lookCount = lookCount;
	}

	/**
	 * 产品 解析两个字段：产品名称和产品链接.
	 */
	private List<String> products;

	
	/**
	 * Returns null until setProducts is called, since the field has no initializer; the returned
	 * list is the stored one, not a copy.
	 */
	public List<String> getProducts() {
		return products;
	}

	public void setProducts(List<String> products) {
		this.products = products;
	}

	private long gid;

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	private long createTime;

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	private long updateTime;

	
	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Typed as ArrayList rather than List, so setDetailPics only accepts an ArrayList; the preset
	 * empty list keeps getDetailPics from returning null until a caller sets null.
	 */
	private ArrayList<SnsPicVo> detailPics = new ArrayList<SnsPicVo>();
	
	/**
	 * Hands out the stored list itself, so adding pictures through the returned list changes this
	 * bean.
	 */
	public ArrayList<SnsPicVo> getDetailPics() {
		return detailPics;
	}

	public void setDetailPics(ArrayList<SnsPicVo> detailPics) {
		this.detailPics = detailPics;
	}
	
	private long catId;

	public long getCatId() {
		return catId;
	}

	public void setCatId(long catId) {
		this.catId = catId;
	}

	private int favorCount;

	public int getFavorCount() {
		return favorCount;
	}

	public void setFavorCount(int favorCount) {
		this.favorCount = favorCount;
	}

	private int commentCount;

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * Starts as an empty string, as does blogContent, so text views get "" rather than null until
	 * a setter stores null.
	 */
	private String blogGuideTitle = "";

	public String getBlogGuideTitle() {
		return blogGuideTitle;
	}

	public void setBlogGuideTitle(String blogGuideTitle) {
		this.blogGuideTitle = blogGuideTitle;
	}

	private String blogContent = "";

	public String getBlogContent() {
		return blogContent;
	}

	public void setBlogContent(String blogContent) {
		this.blogContent = blogContent;
	}

	private int blogAnonymousFlag;

	public int getBlogAnonymousFlag() {
		return blogAnonymousFlag;
	}

	public void setBlogAnonymousFlag(int blogAnonymousFlag) {
		this.blogAnonymousFlag = blogAnonymousFlag;
	}

	/**
	 * Preset to an empty SnsUserVo so getBlogUser returns an object before a user is set.
	 */
	private SnsUserVo blogUser = new SnsUserVo();

	public SnsUserVo getBlogUser() {
		return blogUser;
	}

	public void setBlogUser(SnsUserVo blogUser) {
		this.blogUser = blogUser;
	}

	/**
	 * 1 zan
	 * 0  cancel zan
	 */
	private int favorFlag;

	public int getFavorFlag() {
		return favorFlag;
	}

	/**
	 * Stored as given; nothing here restricts the value to 1 or 0.
	 */
	public void setFavorFlag(int favorFlag) {
		this.favorFlag = favorFlag;
	}

}
