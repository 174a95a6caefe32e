/*
 * Runs the add-oil detail and discount lookups as bridge tasks. Each task stores its CardApi
 * result on itself with setData and then passes itself to BridgeResponseHandler.handleResponse,
 * under the caller's event id and timestamp.
 */
package com.syvovio.smarthome.phone.carlife.oil;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.network.CardApi;

public class OilDetailTasks extends BaseController {

    public void loadAddOilDetail(int event, long when) {
        runBridgeTask(new BaseTask(event) {
            @Override
            protected void request() throws Exception {
                // The apply status from CardApi is what this task delivers; no request parameters
                // are sent.
                setData(CardApi.getInstance().getApplyStatus());
                BridgeResponseHandler.handleResponse(this);
            }
        }, "requestAddOilDetail", when);
    }

    public void loadDiscountInfo(int event, long when) {
        runBridgeTask(new BaseTask(event) {
            @Override
            protected void request() throws Exception {
                // The discount info comes from getPerferInfoList, and the task name used for it
                // differs from this method's name.
                setData(CardApi.getInstance().getPerferInfoList());
                BridgeResponseHandler.handleResponse(this);
            }
        }, "requsetDiscountInfo", when);
    }
}
