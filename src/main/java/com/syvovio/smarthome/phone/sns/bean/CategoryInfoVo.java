/*
 * Serializable category record with an id, name, item count, description and background image
 * string. Each string field starts as an empty string rather than null, and every member is a
 * plain getter or setter.
 */
package com.syvovio.smarthome.phone.sns.bean;

import java.io.Serializable;

/**
 * @Declaration 分类信息响应实体类
 */
public class CategoryInfoVo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 分类ID
	 */
	private long catId;
	/**
	 * 分类名称
	 */
	private String catName = "";
	/**
	 * 分类中博客数
	 */
	private int blogCount;
	/**
	 * 分类描述
	 */
	private String catDesc = "";
	/**
	 * 背景图片
	 */
	private String bgUrl = "";

	public long getCatId() {
		return catId;
	}

	public void setCatId(long catId) {
		this.catId = catId;
	}

	public String getCatName() {
		return catName;
	}

	/**
	 * Stores the value as given, so passing null replaces the empty-string default and getCatName
	 * can then return null.
	 */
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
