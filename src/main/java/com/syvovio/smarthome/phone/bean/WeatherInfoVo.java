/*
 * Adds a WeatherInfo to WeatherBaseData; the field is named result, though its accessors are
 * getWeatherInfo and setWeatherInfo.
 */
package com.syvovio.smarthome.phone.bean;

/**
 * 天气api接口获取到的天气信息
 * 
 */
public class WeatherInfoVo extends WeatherBaseData {

	private WeatherInfo result;

	/**
	 * 获取结果
	 * 
	 * @return
	 */
	public WeatherInfo getWeatherInfo() {
		return result;
	}

	/**
	 * 设置结果
	 * 
	 * @param result
	 */
	public void setWeatherInfo(WeatherInfo result) {
		this.result = result;
	}

}
