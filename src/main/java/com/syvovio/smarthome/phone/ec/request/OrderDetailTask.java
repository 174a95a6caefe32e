/*
 * Fetches one order's detail through EbuyApi inside a BaseTask that runBridgeTask schedules with
 * the given delay; the task stores the response as its data and then passes it on to
 * BridgeResponseHandler.
 */
package com.syvovio.smarthome.phone.ec.request;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.ec.bean.OrderDetailDataVo;
import com.syvovio.smarthome.phone.network.EbuyApi;

public class OrderDetailTask extends BaseController {
    /**
    * <p>请求订单详情</p>
    * */
    public boolean queryOrderHasPaidData(final int type,final String orderID, long delay) {
        // The key is built from type alone, so calls for different orderID values with the same
        // type share one key.
        String key = "requestOrderHasPaidData|" + type;
        return runBridgeTask(new BaseTask(type) {
            @Override
            protected void request() throws Exception {
                OrderDetailDataVo vo = EbuyApi.getInstance().getOrderDetail(orderID);
                setData(vo);
                BridgeResponseHandler.handleResponse(this, vo);
            }
        }, key, delay);
    }
}
