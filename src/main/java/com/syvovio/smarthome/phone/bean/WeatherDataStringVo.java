/*
 * Weather reply that wraps a WeatherString of raw JSON on top of BaseResponse's code and message.
 */
package com.syvovio.smarthome.phone.bean;

/**
 * 天气信息的Response
 * 
 */
public class WeatherDataStringVo extends BaseResponse {
	// 里面是天气的JSON String
	private WeatherString weather;

	public WeatherString getWeather() {
		return weather;
	}

	public void setWeather(WeatherString weather) {
		this.weather = weather;
	}

}
