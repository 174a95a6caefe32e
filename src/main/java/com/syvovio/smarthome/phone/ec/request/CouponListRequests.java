/*
 * Collects a user's coupons for status values 0, 1 and 2 from EbuyApi, paging through each status,
 * and flattens them into one CouponListBean list. Statuses are fetched in order. The first missing
 * or failed response stops the whole run, and that response is passed to the handler instead of a
 * partial list. On success the combined list is set and message 51 is sent directly, bypassing
 * BridgeResponseHandler.
 */
package com.syvovio.smarthome.phone.ec.request;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.coupon.bean.MyCoupon;
import com.syvovio.smarthome.phone.coupon.bean.MyCouponVoResponse;
import com.syvovio.smarthome.phone.ec.bean.CouponListBean;
import com.syvovio.smarthome.phone.network.EbuyApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 优惠劵列表联网请求控制器
 */
public class CouponListRequests extends BaseController {
	/**
	 * 优惠券列表请求（请求体为空）
	 */
	public boolean requestCouponList(int eventCode, long timeOutMS) {
		// The key includes the event code. The data is the user's coupons from the coupon service.
		return runBridgeTask(new BaseTask(eventCode) {
			@Override
			public void request() throws Exception {
				List<CouponListBean> coupons = new ArrayList<CouponListBean>();
				// This formatter is created inside the task and shared by nothing else; it turns
				// each coupon's begin and end times into year-month-day strings.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				long now = System.currentTimeMillis();
				// The unused coupons, then the used (1) and expired (2) ones, which are not available;
				// each page goes on after the last coupon of the one before.
				for (int status = 0; status < 3; status++) {
					// after starts as null for each status, so paging restarts at the first page
					// instead of following on from the previous status.
					String after = null;
					List<MyCoupon> page;
					// Pages hold 10 coupons, and a full page triggers another call. With 23
					// coupons the calls return 10, 10 and 3 and then stop; with exactly 20, a
					// third call returns none.
					do {
						MyCouponVoResponse response = EbuyApi.getInstance().getMyCoupons(10, status, after);
						if (response == null || !response.isSuccess()) {
							setData(response);
							BridgeResponseHandler.handleResponse(this);
							return;
						}
						// A null data list counts as an empty page, which also ends paging for
						// this status.
						page = response.getData() == null ? new ArrayList<MyCoupon>() : response.getData();
						for (MyCoupon coupon : page) {
							CouponListBean bean = new CouponListBean();
							bean.setId(coupon.getCouponPlanId());
							bean.setName(coupon.getCouponName());
							bean.setPrice(coupon.getCouponMoney().doubleValue());
							Integer least = coupon.getCouponConditions();
							// A condition of 100 gives 满100元可用, while null or 0 gives 无门槛.
							bean.setCondition(least == null || least == 0 ? "无门槛" : "满" + least + "元可用");
							bean.setStartDate(sdf.format(new Date(coupon.getBeginUseTime())));
							bean.setEndDate(sdf.format(new Date(coupon.getEndUseTime())));
							// Only status 0 coupons whose use period has already begun are
							// available. A status 0 coupon that starts later is listed but marked
							// unavailable.
							bean.setAvailable(status == 0 && coupon.getBeginUseTime() <= now);
							coupons.add(bean);
							after = coupon.getCouponReceiveId();
						}
					} while (page.size() == 10);
				}
				setData(coupons);
				sendMessage(51);
			}
		}, "requestCouPonList|" + eventCode, timeOutMS);
	}
}
