package com.syvovio.smarthome.phone.sns.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

/**
 * 活动详情
 */
public class SnsActDetailResponse extends BaseResponse {

	/**
	 * This starts as an empty ActivityDetailVo, so getSnsActivity is non-null until the setter is
	 * given null.
	 */
	private ActivityDetailVo snsActivity = new ActivityDetailVo();

	public ActivityDetailVo getSnsActivity() {
		return snsActivity;
	}

	public void setSnsActivity(ActivityDetailVo snsActivity) {
		this.snsActivity = snsActivity;
	}

}
