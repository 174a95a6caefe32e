/*
 * Wraps a request for an unpaid order's detail in a BaseTask; when the task runs, it stores the
 * EbuyApi result as its data and hands the task to BridgeResponseHandler.
 */
package com.syvovio.smarthome.phone.ec.request;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.network.EbuyApi;

/**
 * 订单信息网络请求接口
 *
 */
public class OrderInfoTask extends BaseController{

	/**
	 * <p>请求订单信息</p>
	 * */
    public boolean queryOrderInfo(final int type, final String orderNo, long delay) {
        // Keyed by order number, unlike the order detail request, which is keyed by type.
        String key = "requestOrderInfo|" + orderNo;
        return runBridgeTask(new BaseTask(type) {
            @Override
            public void request() throws Exception {
                setData(EbuyApi.getInstance().getUnpaidOrderDetail(orderNo));
                BridgeResponseHandler.handleResponse(this);
            }
        }, key, delay);
    }
}
