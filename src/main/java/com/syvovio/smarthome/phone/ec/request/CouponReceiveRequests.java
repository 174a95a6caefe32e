/*
 * Delivers a fixed, locally built list of three coupons through a bridge task after a one-second
 * pause, with no server call. The task stores the list with setData and sends message 51 directly,
 * without BridgeResponseHandler.
 */
package com.syvovio.smarthome.phone.ec.request;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.ec.bean.CouponReceiveBean;

import java.util.ArrayList;
import java.util.List;

public class CouponReceiveRequests extends BaseController {
	public boolean requestCouponReceive(int eventCode, long timeOutMS) {
		return runBridgeTask(new BaseTask(eventCode) {

			@Override
			public void request() throws Exception {
				// 模拟网络延迟
				try {
					// An interruption during the pause is swallowed and the list is still
					// delivered.
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				// 数据封装
				setData(createCouponList());

				sendMessage(51);
			}
		}, "requestCouPonReceive|" + eventCode, timeOutMS);
	}

	/**
	 * 构建本地优惠券数据
	 */
	private List<CouponReceiveBean> createCouponList() {
		// Each call builds new beans with ids 1 to 3 in that order, and none of them is marked as
		// received.
		List<CouponReceiveBean> dataList = new ArrayList<CouponReceiveBean>();
		CouponReceiveBean info1 = new CouponReceiveBean();
		info1.setName("5周年店庆5元无门槛券");
		info1.setStartDate("2015-10-11");
		info1.setEndDate("2015-12-30");
		info1.setPrice(5.00);
		info1.setReceive(false);
		info1.setId(1);

		CouponReceiveBean info2 = new CouponReceiveBean();
		info2.setName("5周年店庆满100减10元券");
		info2.setStartDate("2015-10-11");
		info2.setEndDate("2015-12-30");
		info2.setPrice(10.00);
		info2.setReceive(false);
		info2.setId(2);

		CouponReceiveBean info3 = new CouponReceiveBean();
		info3.setName("示例商城指定商品25元优惠券");
		info3.setStartDate("2015-10-11");
		info3.setEndDate("2015-12-30");
		info3.setPrice(25.00);
		info3.setReceive(false);
		info3.setId(3);
		dataList.add(info1);
		dataList.add(info2);
		dataList.add(info3);
		return dataList;
	}
}
