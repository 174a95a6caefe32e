package com.syvovio.smarthome.phone.ec.request;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;

/**
 * 优惠劵列表联网请求控制器
 */
public class CouponListRequests extends BaseController {
	/**
	 * 优惠券列表请求（请求体为空）
	 */
	public boolean requestCouponList(int eventCode, long timeOutMS) {
		// The key includes the event code. The task body makes no request and sets no data.
		return runBridgeTask(new BaseTask(eventCode) {
			@Override
			public void request() throws Exception {
			}
		}, "requestCouPonList|" + eventCode, timeOutMS);
	}
}
