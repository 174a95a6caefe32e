/*
 * Response that wraps a list of RechargeRecordBean entries on top of BaseResponse; it keeps only
 * the list, with no paging data, and the list is null until set.
 */
package com.syvovio.smarthome.phone.carlife.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.List;

/**
 * 充值单列表
 */
public class RechargeRecordListVo extends BaseResponse {
	
	/**
	 * 充值单列表
	 */
	private List<RechargeRecordBean> rechargeRecordList;

	public List<RechargeRecordBean> getRechargeRecordList() {
		return rechargeRecordList;
	}

	public void setRechargeRecordList(List<RechargeRecordBean> rechargeRecordList) {
		this.rechargeRecordList = rechargeRecordList;
	}
}
