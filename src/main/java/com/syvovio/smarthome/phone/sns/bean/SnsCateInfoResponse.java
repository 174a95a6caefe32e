/*
 * Carries a list of SnsCategory entries on top of BaseResponse, each entry describing one category
 * with its name, description, background URL, counts and flags.
 */
package com.syvovio.smarthome.phone.sns.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class SnsCateInfoResponse extends BaseResponse {
	/**
	 * Package-private with no initializer, so getCateInfos returns null, not an empty list, until
	 * setCateInfos is called; callers should check for null before iterating.
	 */
	List<SnsCategory> cateInfos;

	public List<SnsCategory> getCateInfos() {
		return cateInfos;
	}

	public void setCateInfos(List<SnsCategory> cateInfos) {
		this.cateInfos = cateInfos;
	}

	/**
	 * Static, so an entry can be created without an enclosing SnsCateInfoResponse; it keeps its
	 * own serialVersionUID fixed at 1.
	 */
	public static class SnsCategory implements Serializable {
		private static final long serialVersionUID = 1L;

		private long gid;
		private String catName;
		private int blogCount;
		private String catDesc;
		private String bgUrl;
		/**
		 * 主题所对应的背景颜色
		 * 
		 */
		private int itemImgResource;

		/**
		 * 是否收藏了该版块
		 */
		private int isMark;

		/**
		 * 是否有活动
		 */
		private int isActivityBlog = 0;

		/**
		 * The explicit 0 initializer matches the int default, so a new entry reports 0 here until
		 * set.
		 */
		public int getIsActivityBlog() {
			return isActivityBlog;
		}

		public void setIsActivityBlog(int isActivityBlog) {
			this.isActivityBlog = isActivityBlog;
		}

		public int getIsMark() {
			return isMark;
		}

		public void setIsMark(int isMark) {
			this.isMark = isMark;
		}

		public int getItemImgResource() {
			return itemImgResource;
		}

		public void setItemImgResource(int itemImgResource) {
			this.itemImgResource = itemImgResource;
		}

		public long getGid() {
			return gid;
		}

		public void setGid(long gid) {
			this.gid = gid;
		}

		public String getCatName() {
			return catName;
		}

		public void setCatName(String catName) {
			this.catName = catName;
		}

		public int getBlogCount() {
			return blogCount;
		}

		public void setBlogCount(int blogCount) {
			this.blogCount = blogCount;
		}

		public String getCatDesc() {
			return catDesc;
		}

		public void setCatDesc(String catDesc) {
			this.catDesc = catDesc;
		}

		public String getBgUrl() {
			return bgUrl;
		}

		public void setBgUrl(String bgUrl) {
			this.bgUrl = bgUrl;
		}

	}
}
