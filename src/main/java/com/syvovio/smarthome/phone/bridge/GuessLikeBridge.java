/*
 * Fetches a city's guess-like list in a BaseTask that, when run, calls EbuyApi, stamps the city
 * code on the result, stores it with setData and reports it through BridgeResponseHandler;
 * runBridgeTask's boolean is returned.
 */
package com.syvovio.smarthome.phone.bridge;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.ec.bean.GuessLikeListVo;
import com.syvovio.smarthome.phone.network.EbuyApi;

public class GuessLikeBridge extends BaseController {
    public boolean requestMainGuessLikeList(int taskId, final String cityCode, long reqNumber) {
        BaseTask task = new BaseTask(taskId) {
            @Override
            protected void request() throws Exception {
                GuessLikeListVo guessLikeList = EbuyApi.getInstance().getGuessLikeList(cityCode);
                guessLikeList.setCityCode(cityCode);
                setData(guessLikeList);
                BridgeResponseHandler.handleResponse(this, guessLikeList);
            }
        };

        // task 150012 is keyed by request number, all others by city code
        if(taskId == 150012){
            return runBridgeTask(task, "requestMainGuessLikeList" + reqNumber, reqNumber);
        }else {
            // This key holds the city code with no separator, e.g. city 310000 gives
            // requestMainGuessLikeList310000, so requests for one city share a key whatever their
            // request number.
            return runBridgeTask(task, "requestMainGuessLikeList" + cityCode, reqNumber);
        }
    }
}
