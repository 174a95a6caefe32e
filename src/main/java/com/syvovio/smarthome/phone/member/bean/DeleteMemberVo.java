/*
 * Response holding an integer flag and a message beside the inherited BaseResponse fields, with
 * the same shape as ApplyAgentOfRoomVo; they stay 0 and null until set.
 */
package com.syvovio.smarthome.phone.member.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class DeleteMemberVo extends BaseResponse {

	/**
	 * 申请成功标识
	 */
	private int applyFlag;
	/**
	 * 申请失败原因
	 */
	private String applyMsg;
	public int getApplyFlag() {
		return applyFlag;
	}
	public void setApplyFlag(int applyFlag) {
		this.applyFlag = applyFlag;
	}
	public String getApplyMsg() {
		return applyMsg;
	}
	public void setApplyMsg(String applyMsg) {
		this.applyMsg = applyMsg;
	}
	
}
