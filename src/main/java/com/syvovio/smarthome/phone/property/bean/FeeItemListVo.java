/*
 * Response body holding a list of FeeItemVo entries in the field feelItemList, exposed through a
 * plain getter and setter.
 */
package com.syvovio.smarthome.phone.property.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.List;

/**
 * 所有费项
 *
 */
public class FeeItemListVo extends BaseResponse {

	private List<FeeItemVo> feelItemList;

	public List<FeeItemVo> getFeelItemList() {
		return feelItemList;
	}

	public void setFeelItemList(List<FeeItemVo> feelItemList) {
		this.feelItemList = feelItemList;
	}


}
