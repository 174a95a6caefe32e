/*
 * Wraps two address calls to EbuyApi in bridge tasks: one fetches a user's saved delivery
 * addresses, the other deletes a chosen set of address ids. Each task is started by runBridgeTask
 * under a label that ends with the event code. The fetch copies every server address entry into an
 * AddressBean list before storing it. Both tasks call setData before
 * BridgeResponseHandler.handleResponse, and the response object is passed to the handler only when
 * it is usable.
 */
package com.syvovio.smarthome.phone.ec.request;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.ec.bean.AddressBean;
import com.syvovio.smarthome.phone.ec.bean.AddressVo;
import com.syvovio.smarthome.phone.network.EbuyApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址列表获取联网请求控制器
 */
public class AddressListRequests extends BaseController {
	public boolean requestAddressInfoList(final Integer userId, int eventCode, long timeOutMS) {
		return runBridgeTask(new BaseTask(eventCode) {
			@Override
			public void request() throws Exception {
				AddressVo addresslistBean = EbuyApi.getInstance().getUserAddresses(userId);
				if (null != addresslistBean && null != addresslistBean.getData()) {
					List<AddressVo.DataEntity.UserAddressesEntity> addresslist = addresslistBean.getData().getUserAddresses();
					List<AddressBean> tempList = new ArrayList<AddressBean>();
					// A null or empty address list still leaves tempList empty rather than null,
					// so callers get a List whenever the response has a data section.
					if (null != addresslist && addresslist.size() != 0) {
						for (AddressVo.DataEntity.UserAddressesEntity shop : addresslist) {
							AddressBean info = new AddressBean();
							info.setAddressId(shop.getUserAddressId());
							info.setCityCode(shop.getCityCode());
							info.setCityFullName(shop.getCityFullName());
							// The server's checked flag is what becomes the bean's default marker.
							info.setIsDefault(shop.getIsChecked());
							info.setUserAddress(shop.getUserAddr());
							info.setUserName(shop.getUserName());
							info.setUserPhone(shop.getUserPhone());
							info.setCityName(shop.getCityName());
							tempList.add(info);
						}
					}
					setData(tempList);
					BridgeResponseHandler.handleResponse(this, addresslistBean);
				} else {
					// Reached when the response or its data section is null, so the stored value
					// is not a List here and callers must check its type.
					setData(addresslistBean);
					BridgeResponseHandler.handleResponse(this);
				}
			}
		}, "requestAddressInfoList|" + eventCode, timeOutMS);
	}

	/**
	 * 删除地址列表
	 */
	public boolean requestDeleteAddressList(final List<String> selectedUserAddressIds, final int eventCode,
			final long timeoutMS) {
		return runBridgeTask(new BaseTask(eventCode) {

			@Override
			public void request() throws Exception {
				// 删除列表
				BaseResponse responseBean = EbuyApi.getInstance().deleteAddresses(selectedUserAddressIds);
				// A non-null response also goes to the two-argument handler; a null one is stored
				// as null and goes to the one-argument handler.
				if (null != responseBean) {
					setData(responseBean);
					BridgeResponseHandler.handleResponse(this, responseBean);
				}else {
					setData(responseBean);
					BridgeResponseHandler.handleResponse(this);
				}
			}
		}, "requestDeleteAddressList|" + eventCode, timeoutMS);
	}

}
