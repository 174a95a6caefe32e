/*
 * Response that wraps a single RechargeRecordDetailBean on top of BaseResponse; the getter returns
 * null until the setter is called.
 */
package com.syvovio.smarthome.phone.carlife.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

/**
 * 充值单信息
 */
public class RechargeRecordVo extends BaseResponse {
	/**
	 * 充值单信息
	 */
	private RechargeRecordDetailBean rechargeRecord;

	public RechargeRecordDetailBean getRechargeRecord() {
		return rechargeRecord;
	}

	public void setRechargeRecord(RechargeRecordDetailBean rechargeRecord) {
		this.rechargeRecord = rechargeRecord;
	}
}
