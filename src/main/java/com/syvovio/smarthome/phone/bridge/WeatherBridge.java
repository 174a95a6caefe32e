package com.syvovio.smarthome.phone.bridge;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.network.PhoneApiClient;

/**
 * 天气信息转换器
 */
public class WeatherBridge extends BaseController {
    /**
     * 获取城市天气
     *
     * @param cityCode        cityCode
     * @param taskId          taskId
     * @param callbackOrderId callbackOrderId
     * @return 是否可以执行
     */
    public boolean requestCityWeather(String cityCode, int taskId, long callbackOrderId) {
        BaseTask task = new BaseTask(taskId) {
            @Override
            public void request() throws Exception {
                setData(PhoneApiClient.getInstance().getWeather(cityCode));

                BridgeResponseHandler.handleResponse(this, true);
            }
        };

        // the task key depends on the task id; other ids are not run
        boolean result = false;
        // 110002 keys by callbackOrderId, one key per callback; 110001 keys by cityCode, so
        // requests for the same city share a key. Any other id returns false.
        if (taskId == 110002)
            result = runBridgeTask(task, "requestCityWeather|" + callbackOrderId, callbackOrderId);
        else if (taskId == 110001)
            result = runBridgeTask(task, "requestCityWeather|" + cityCode, callbackOrderId);
        return result;
    }
}
