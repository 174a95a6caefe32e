/*
 * Response wrapping one category's info. cateInfo starts as an empty CategoryInfoVo, so
 * getCateInfo is non-null unless a setter passes null.
 */
package com.syvovio.smarthome.phone.sns.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

/**
 * @Declaration 获取分类信息响应实体类
 */
public class CategoryInfoResponse extends BaseResponse {

	/**
	 * 分类信息
	 */
	private CategoryInfoVo cateInfo = new CategoryInfoVo();

	public CategoryInfoVo getCateInfo() {
		return cateInfo;
	}

	public void setCateInfo(CategoryInfoVo cateInfo) {
		this.cateInfo = cateInfo;
	}
}
