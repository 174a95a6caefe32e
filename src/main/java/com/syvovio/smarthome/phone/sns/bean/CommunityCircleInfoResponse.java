/*
 * Response wrapping one community circle's details. comCircle is pre-built as an empty
 * CommunityCircleInfoVo, so the getter is non-null until it is set to null.
 */
package com.syvovio.smarthome.phone.sns.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

/**
 * @Declaration 社区圈详情响应实体类
 */
public class CommunityCircleInfoResponse extends BaseResponse {

	private CommunityCircleInfoVo comCircle = new CommunityCircleInfoVo();

	public CommunityCircleInfoVo getComCircle() {
		return comCircle;
	}

	public void setComCircle(CommunityCircleInfoVo comCircle) {
		this.comCircle = comCircle;
	}
}
