/*
 * Runs the order screen's network steps: loading the user's addresses, calculating the order
 * amount and shipment for a delivery address and payment type, and creating the order. Each step
 * runs in its own bridge task. The EbuyApi result is stored unchanged with setData and then passed
 * to the one-argument response handler.
 */
package com.syvovio.smarthome.phone.ec.request;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.ec.bean.AddressVo;
import com.syvovio.smarthome.phone.ec.bean.OrderAddressInfo;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.network.EbuyApi;

/**
 * 订单界面联网控制器
 */
public class OrderRequests extends BaseController {
	/**
	 * 请求获取收货者默认地址
	 */
	public boolean requestDefaultReceivingAddress(int eventCode, final Integer userId, long timeOutMS) {
		return runBridgeTask(new BaseTask(eventCode) {
			@Override
			public void request() throws Exception {
				// 联网获取默认地址
				AddressVo addressVo = EbuyApi.getInstance().getUserAddresses(userId);

				// The whole address response is stored as received; no single address is picked
				// out from it here.
				setData(addressVo);
				BridgeResponseHandler.handleResponse(this);
			}
		}, "requestDefaultReceivingAddress", timeOutMS);
	}

	/**
	 * 计算订单金额,运费等信息
	 */
	public boolean requestCalculateOrder(int eventCode, final OrderAddressInfo addressInfo,
			final int payType, long timeOutMS) {
		// The label holds only the timeout, so the address and payment type do not change it.
		return runBridgeTask(new BaseTask(eventCode) {
			@Override
			public void request() throws Exception {
				// 联网获取数据并封装
				setData(EbuyApi.getInstance().calculateShipment(addressInfo, payType));
				BridgeResponseHandler.handleResponse(this);
			}
		}, "requestCalculateOrder|" + timeOutMS, timeOutMS);
	}

	/**
	 * 电商提交订单
	 * 
	 * @param payType
	 */
	public boolean requestSubmitOrder(int eventCode, final Integer userId, final UserInfo user,
			final OrderAddressInfo addressInfo, final int payType, long timeOutMS) {
		// user must not be null: its phone number is read once while building the task label in
		// this call, and again inside the task.
		return runBridgeTask(new BaseTask(eventCode) {
			@Override
			public void request() throws Exception {
				// 联网提交订单
				setData(EbuyApi.getInstance().createOrder(userId, user.getCellPhone(),
						addressInfo, payType));
				BridgeResponseHandler.handleResponse(this);
			}
		}, "requestSubmitOrder|" + user.getCellPhone(), timeOutMS);
	}
}
