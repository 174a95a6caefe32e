/*
 * Adds one WareInfo payload to the inherited BaseResponse fields; null until set.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

// 通过id取商品
public class WareInfoVo extends BaseResponse {
	private WareInfo data;
	
	public WareInfo getData() {
		return data;
	}

	public void setData(WareInfo data) {
		this.data = data;
	}
}
