/*
 * Holds two raw JSON strings and parses them with JsonUtil on each getter call, so every call
 * builds a new object and nothing is cached; the class has no setters.
 */
package com.syvovio.smarthome.phone.bean;

import com.syvovio.smarthome.phone.utils.JsonUtil;

import java.io.Serializable;

/**
 * 现在和未来四天的天气信息，获取到的实际上是两个接口的JSON String
 * 
 */
public class WeatherString implements Serializable {

	private static final long serialVersionUID = 1L;
	private String todayWeather;
	private String futureWeather;

	/**
	 * 今天一天的天气
	 * 
	 * @return
	 */
	public WeatherInfoVo getTodayWeather() {
		return JsonUtil.fromJson(todayWeather, WeatherInfoVo.class);
	}

	/**
	 * 未来四天的天气
	 * 
	 * @return
	 */
	public WeatherListInfoVo getFutureWeather() {
		return JsonUtil.fromJson(futureWeather,
				WeatherListInfoVo.class);
	}

}
