/*
 * Response body that lists a room's bill items as PayItemVo entries, in addition to the fields
 * inherited from BaseResponse.
 */
package com.syvovio.smarthome.phone.payment.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.List;

/**
 * 获取房间账单列表
 */
public class RoomPayListResponse extends BaseResponse {
    private List<PayItemVo> payItemList;

	public List<PayItemVo> getPayItemList() {
		return payItemList;
	}

	public void setPayItemList(List<PayItemVo> payItemList) {
		this.payItemList = payItemList;
	}

}
