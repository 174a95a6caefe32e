/*
 * Discovery page reply with two lists of SnsMainFoundDetailResponse, resources and snsStatistics,
 * plus lastOrder, lastOrderTime, a city code and comId.
 */
package com.syvovio.smarthome.phone.bean;

import java.util.List;

/**
 * 发现统计主题
 */
public class SnsMainFoundResponse extends BaseResponse {

	/**
	 * Both are longs that read as 0 until set.
	 */
	private long lastOrder;
	private long lastOrderTime;
	private List<SnsMainFoundDetailResponse> resources;
	// 发现主页广告信息列表
	private List<SnsMainFoundDetailResponse> snsStatistics;
	/**
	 * Only the field is marked deprecated; its getter and setter are not, so callers get no
	 * warning.
	 */
	@Deprecated
	private String cityCode;
	private int comId;

	public long getLastOrder() {
		return lastOrder;
	}

	public void setLastOrder(long lastOrder) {
		this.lastOrder = lastOrder;
	}

	public long getLastOrderTime() {
		return lastOrderTime;
	}

	public void setLastOrderTime(long lastOrderTime) {
		this.lastOrderTime = lastOrderTime;
	}

	public List<SnsMainFoundDetailResponse> getResources() {
		return resources;
	}

	public void setResources(List<SnsMainFoundDetailResponse> resources) {
		this.resources = resources;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public int getComId() {
		return comId;
	}

	public void setComId(int comId) {
		this.comId = comId;
	}

	public List<SnsMainFoundDetailResponse> getSnsStatistics() {
		return snsStatistics;
	}

	public void setSnsStatistics(List<SnsMainFoundDetailResponse> snsStatistics) {
		this.snsStatistics = snsStatistics;
	}
}
