/*
 * Response type that holds a list of EcTypeVo entries directly in its commodityType field rather
 * than under a data field.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.List;

public class EcTypeListVo extends BaseResponse{
	private List<EcTypeVo> commodityType;

	public List<EcTypeVo> getCommodityType() {
		return commodityType;
	}

	public void setCommodityType(List<EcTypeVo> commodityType) {
		this.commodityType = commodityType;
	}
}
