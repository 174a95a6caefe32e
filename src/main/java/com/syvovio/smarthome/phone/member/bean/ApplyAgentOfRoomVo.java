/*
 * Response for a room agent application that adds an integer result flag and a text message to the
 * inherited BaseResponse fields; they read 0 and null until set.
 */
package com.syvovio.smarthome.phone.member.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class ApplyAgentOfRoomVo extends BaseResponse {
	//申请成功标识
	private int applyFlag;
	//申请失败原因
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
