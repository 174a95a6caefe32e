/*
 * Serializable page-header settings: a title, the page URL, a back-jump URL and three int flags,
 * with a readable toString.
 */
package com.syvovio.smarthome.phone.bean;

import java.io.Serializable;

public class TitleJson implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String pageTitle;//后台拿到这个页面的标题
	/**
	 * isOut, isIndex and clickBackNeedToHomePage are ints, not booleans.
	 */
	private int isOut;//是否要显示出去菜单的按钮
	private int isIndex;//此页面是否为一级页面,不是一级页面显示返回按钮
	private int clickBackNeedToHomePage;//点击返回按钮是否需要直接到应用首页-此按钮配合isIndex使用
	private String pageUrl;//此页面的地址
	private String clickBackJumpToUrl;//点击返回按钮是否需要调转到某页面，特殊页面的特定需求，不填默认返回历史页面
	
	
	public int getIsOut() {
		return isOut;
	}
	public void setIsOut(int isOut) {
		this.isOut = isOut;
	}
	public String getClickBackJumpToUrl() {
		return clickBackJumpToUrl;
	}
	public void setClickBackJumpToUrl(String clickBackJumpToUrl) {
		this.clickBackJumpToUrl = clickBackJumpToUrl;
	}
	public int getClickBackNeedToHomePage() {
		return clickBackNeedToHomePage;
	}
	public void setClickBackNeedToHomePage(int clickBackNeedToHomePage) {
		this.clickBackNeedToHomePage = clickBackNeedToHomePage;
	}
	public int getIsIndex() {
		return isIndex;
	}
	public void setIsIndex(int isIndex) {
		this.isIndex = isIndex;
	}
	public String getPageTitle() {
		return pageTitle;
	}
	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}
	public String getPageUrl() {
		return pageUrl;
	}
	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}
	@Override
	public String toString() {
		// Writes each field as name=value followed by two spaces, in a fixed order; e.g. pageTitle
		// "A", isOut 1, isIndex 0 begins "pageTitle=A  isOut=1  isIndex=0  ", and unset strings
		// print as null.
		StringBuffer sb = new StringBuffer();
		sb.append("pageTitle="+pageTitle+"  ").append("isOut="+isOut+"  ").append("isIndex="+isIndex+"  ")
		    .append("clickBackNeedToHomePage="+clickBackNeedToHomePage+"  ").append("clickBackJumpToUrl="+clickBackJumpToUrl+"  ")
		    .append("pageUrl="+pageUrl+"  ");
		return sb.toString();
	}
}
