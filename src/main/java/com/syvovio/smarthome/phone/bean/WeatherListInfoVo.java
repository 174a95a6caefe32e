/*
 * Forecast response: the success and message fields come from WeatherBaseData, with one
 * WeatherInfo per day in result, which stays null if it is never set.
 */
package com.syvovio.smarthome.phone.bean;

import java.util.List;

/**
 * 天气接口的多日预报应答。
 */
public class WeatherListInfoVo extends WeatherBaseData implements java.io.Serializable {

    private List<WeatherInfo> result;

    public List<WeatherInfo> getResult() {
        return result;
    }

    public void setResult(List<WeatherInfo> result) {
        this.result = result;
    }
}
