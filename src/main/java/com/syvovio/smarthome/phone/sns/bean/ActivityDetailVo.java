/*
 * Serializable holder for one activity's detail data: ids, category and type codes, counts, start,
 * end and creation times, image and link strings, and a list of detail pictures. It has no logic,
 * and each field is read and written only through its own getter and setter. SnsActDetailResponse
 * wraps one instance of it as its payload.
 */
package com.syvovio.smarthome.phone.sns.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Declaration 活动详情响应实体类
 */
public class ActivityDetailVo implements Serializable {

	/**
	 * Explicit serial version, so the serialized form stays compatible for as long as this
	 * constant is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private long gid;// 编号
	private long catId;// 分类id
	private int classTypeId;// 帖子类型
	private int commentCount;// 评论数
	private int status;// 活动状态
	private long activityTypeId;// 活动类型
	private String activityName;// 活动名称
	private long activityStartTime;// 活动开始时间
	private long activityEndTime;// 活动结束时间
	private long createTime; // 创建时间
	private String activityDetailPoster;// 活动详情海报
	private int activityJoinCount;// 已参与活动人数
	/**
	 * Held as a long, unlike the int participant count above; nothing in this class checks or maps
	 * its values.
	 */
	private long activityjoinFlag; //活动参加标识
	private String listPic;// 列表图片
	private String thirdUrl;// 第三方链接
	private String h5Url;// H5动态页面的地址

	/**
	 * Starts as an empty list, so a fresh instance returns an empty list rather than null from
	 * getDetailPics. Callers can iterate it without a null check unless setDetailPics was given
	 * null.
	 */
	private List<SnsPicVo> detailPics = new ArrayList<SnsPicVo>();//活动图片

	public String getListPic() {
		return listPic;
	}

	public void setListPic(String listPic) {
		this.listPic = listPic;
	}

	public String getThirdUrl() {
		return thirdUrl;
	}

	public void setThirdUrl(String thirdUrl) {
		this.thirdUrl = thirdUrl;
	}

	public String getH5Url() {
		return h5Url;
	}

	public void setH5Url(String h5Url) {
		this.h5Url = h5Url;
	}

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public int getClassTypeId() {
		return classTypeId;
	}

	public void setClassTypeId(int classTypeId) {
		this.classTypeId = classTypeId;
	}

	public long getCatId() {
		return catId;
	}

	public void setCatId(long catId) {
		this.catId = catId;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public long getActivityTypeId() {
		return activityTypeId;
	}

	public void setActivityTypeId(long activityTypeId) {
		this.activityTypeId = activityTypeId;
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

	public String getActivityDetailPoster() {
		return activityDetailPoster;
	}

	public void setActivityDetailPoster(String activityDetailPoster) {
		this.activityDetailPoster = activityDetailPoster;
	}

	public int getActivityJoinCount() {
		return activityJoinCount;
	}

	public void setActivityJoinCount(int activityJoinCount) {
		this.activityJoinCount = activityJoinCount;
	}

	public List<SnsPicVo> getDetailPics() {
		return detailPics;
	}

	/**
	 * Stores the given list reference itself, so later changes to the caller's list show through
	 * here. Passing null replaces the empty-list default.
	 */
	public void setDetailPics(List<SnsPicVo> detailPics) {
		this.detailPics = detailPics;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getActivityjoinFlag() {
		return activityjoinFlag;
	}

	public void setActivityjoinFlag(long activityjoinFlag) {
		this.activityjoinFlag = activityjoinFlag;
	}

}
