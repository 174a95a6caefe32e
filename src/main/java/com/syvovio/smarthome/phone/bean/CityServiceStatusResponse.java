/*
 * Serializable server reply carrying a city code, comId and a list of CityServiceStatus entries on
 * top of BaseResponse's code and message.
 */
package com.syvovio.smarthome.phone.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 各个城市的服务开启状态
 *
 */
public class CityServiceStatusResponse extends BaseResponse implements Serializable {
	private String cityCode;

	private int comId;

	private List<CityServiceStatus> ddsServices;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public int getComId() {
		return comId;
	}

	public void setComId(int comId) {
		this.comId = comId;
	}

	public List<CityServiceStatus> getDdsServices() {
		return ddsServices;
	}

	public void setDdsServices(List<CityServiceStatus> ddsServices) {
		this.ddsServices = ddsServices;
	}
}
