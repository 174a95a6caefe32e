/*
 * Fetches a city's preference list inside a BaseTask. When the task runs, it calls EbuyApi, stamps
 * the city code onto the returned data, stores the result with setData and passes it to
 * BridgeResponseHandler. The task goes to runBridgeTask under a key holding the request number,
 * and that call's boolean is returned.
 */
package com.syvovio.smarthome.phone.bridge;

import com.syvovio.smarthome.phone.CHApplication;
import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.ec.bean.PreferenceVo;
import com.syvovio.smarthome.phone.network.EbuyApi;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;

public class EcRecommendBridge extends BaseController {
    public boolean requestEcRecommendList(final String cityCode, int taskId, long reqNumber) {
        BaseTask task = new BaseTask(taskId) {
            @Override
            public void request() throws Exception {
                PreferenceVo preferenceList = EbuyApi.getInstance().getPreferenceList(cityCode);
                // The code string is parsed as an int, so a non-numeric code throws out of
                // request(); code 1000 stores 1 under KEY_IS_VISILBE.
                if (1000 == Integer.valueOf(preferenceList.getCode())) {
                    PreferencesUtil.setValue(CHApplication.getInstance(), "KEY_IS_VISILBE", 1, false);
                }
                if(preferenceList!=null && preferenceList.getData()!=null){
                    preferenceList.getData().setCityCode(cityCode);
                }
                setData(preferenceList);
                BridgeResponseHandler.handleResponse(this, preferenceList, true);
            }

        };
        return runBridgeTask(task, "requestEcRecommendList:" + reqNumber, reqNumber);
    }
}
