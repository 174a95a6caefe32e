/*
 * Paged list response that adds a page size and a list of SnsResource items to BaseResponse.
 * resources has no default, so it stays null until it is set.
 */
package com.syvovio.smarthome.phone.sns.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.List;

/**
 * 车生活响应实体类
 */
public class CarLifeListBean extends BaseResponse {
	private int pageSize;

	private List<SnsResource> resources;

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public List<SnsResource> getResources() {
		return resources;
	}

	public void setResources(List<SnsResource> resources) {
		this.resources = resources;
	}
}
