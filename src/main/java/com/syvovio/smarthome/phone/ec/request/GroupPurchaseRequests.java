/*
 * Requests group-purchase data from EbuyApi: the details of one commodity within a group, and the
 * group commodity list for a city code. Both store the response with setData and call the
 * one-argument handler. The detail request first records, on the commodity bean, how far the
 * server clock is from the local one.
 */
package com.syvovio.smarthome.phone.ec.request;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.ec.bean.GroupPurchaseWareInfoBean;
import com.syvovio.smarthome.phone.ec.bean.GroupPurchaseWareInfoVo;
import com.syvovio.smarthome.phone.network.EbuyApi;

public class GroupPurchaseRequests extends BaseController {

	/**
	 * 获取商品信息
	 * 
	 * @param commodityId
	 *            商品ID
	 * @param groupId
	 *            拼购ID
	 * 
	 */
	public void requestGroupPurchaseWareInfo(int eventCode, final String commodityId, final String groupId, long timeOutMS) {
		runBridgeTask(new BaseTask(eventCode) {
			@Override
			public void request() throws Exception {
				// 联网获取商品信息，并记录后台时间与本地时间的偏移
				GroupPurchaseWareInfoVo vo = EbuyApi.getInstance().getGroupCommodityDetail(commodityId, groupId);
				if (null != vo && null != vo.getCommodity()) {
					GroupPurchaseWareInfoBean item = vo.getCommodity();
					// The offset is server time minus local time. A server time of 1,000,500
					// against a local 1,000,000 stores 500, so adding the offset to the local
					// clock gives the server's time.
					item.setOffsetTime(item.getCurTime() - System.currentTimeMillis());
				}
				setData(vo);
				BridgeResponseHandler.handleResponse(this);
			}
		}, "requestGroupPurchaseWareInfo|" + groupId, timeOutMS);
	}

	// ----------------------电视界面商品列表--------------------------
	/**
	 * 获取拼购商品列表
	 * 
	 * @param eventCode
	 * @return
	 */
	public boolean requestGroupCommodity(final String cityCode, int eventCode, long timeOutMS) {
		// The label uses timeOutMS rather than the city code, so calls for different cities with
		// the same timeout carry the same label.
		return runBridgeTask(new BaseTask(eventCode) {

			@Override
			public void request() throws Exception {
				setData(EbuyApi.getInstance().getGroupCommodities(cityCode));
				BridgeResponseHandler.handleResponse(this);
			}
		}, "requestGroupCommodity|" + timeOutMS, timeOutMS);
	}
}
