/*
 * Sends new or edited delivery addresses to the server through EbuyApi.saveAddress, each inside a
 * bridge task labelled with its own prefix and the event code. Both methods store the returned
 * AddNewAddresssVo, which may be null, with setData and then call the one-argument response
 * handler. The two differ only in the bean passed in and the task label.
 */
package com.syvovio.smarthome.phone.ec.request;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.ec.bean.AddNewAddresssVo;
import com.syvovio.smarthome.phone.ec.bean.NewOrEditAddressBean;
import com.syvovio.smarthome.phone.network.EbuyApi;

/**
 * 地址管理之新建或编辑收货地址
 */
public class AddressSubmitRequests extends BaseController {
	/**
	 * @param eventCode
	 *            提交码
	 * @param commitInfo
	 *            提交地址数据
	 * @param isSetDefault
	 *            是否是默认地址
	 * @param timeOutMS
	 *            超时时间
	 */
	public boolean commitNewAddress(int eventCode, final NewOrEditAddressBean commitInfo, final boolean isSetDefault,
			long timeOutMS) {
		return runBridgeTask(new BaseTask(eventCode) {
			@Override
			public void request() throws Exception {
				// isSetDefault is passed to saveAddress unchanged, next to the address bean.
				AddNewAddresssVo newInfo = EbuyApi.getInstance().saveAddress(commitInfo, isSetDefault);
				if (null != newInfo) {
					setData(newInfo);
					BridgeResponseHandler.handleResponse(this);
				} else {
					setData(newInfo);
					BridgeResponseHandler.handleResponse(this);
				}
			}
		}, "commitNewAddressData|" + eventCode, timeOutMS);
	}

	/**
	 * 发送编辑收货地址请求
	 */
	public boolean editAddress(int eventCode, final NewOrEditAddressBean editInfo, final boolean isSetDefault,
			long timeOutMS) {
		return runBridgeTask(new BaseTask(eventCode) {
			@Override
			public void request() throws Exception {
				// This is the same saveAddress call that commitNewAddress makes; the contents of
				// editInfo decide what the server stores.
				AddNewAddresssVo newInfo = EbuyApi.getInstance().saveAddress(editInfo, isSetDefault);
				if (null != newInfo) {
					setData(newInfo);
					BridgeResponseHandler.handleResponse(this);
				} else {
					setData(newInfo);
					BridgeResponseHandler.handleResponse(this);
				}
			}
		}, "editAddressData|" + eventCode, timeOutMS);
	}
}
