/*
 * Schedules oil-card work as bridge tasks. Each method wraps an anonymous BaseTask that carries
 * the caller's event id and passes it to runBridgeTask under a fixed name with the caller's
 * timestamp. The two fetching methods store the CardApi result with setData and then hand the task
 * to BridgeResponseHandler.handleResponse.
 */
package com.syvovio.smarthome.phone.carlife.oil;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.network.CardApi;

public class OilCardTasks extends BaseController {

    public void commitOilCardInfo(int event, long when) {
        runBridgeTask(new BaseTask(event) {
            @Override
            protected void request() throws Exception {
            }
        }, "commitOilCardInfo", when);
    }

    public void requestCardTypeList(int event, long when) {
        runBridgeTask(new BaseTask(event) {
            @Override
            protected void request() throws Exception {
                // The data is set first, so the task passed to handleResponse already carries the
                // card type list.
                setData(CardApi.getInstance().getCardTypeList());
                BridgeResponseHandler.handleResponse(this);
            }
        }, "getCardTypeList", when);
    }

    public void requestCardScheduleList(int event, long when) {
        runBridgeTask(new BaseTask(event) {
            @Override
            protected void request() throws Exception {
                // Same setData-then-handle order as above, here with the auditing schedule; no
                // parameters are sent to CardApi.
                setData(CardApi.getInstance().getAuditingSchedule());
                BridgeResponseHandler.handleResponse(this);
            }
        }, "getCardScheduleList", when);
    }
}
