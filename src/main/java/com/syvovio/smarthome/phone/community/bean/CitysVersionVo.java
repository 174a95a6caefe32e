/*
 * Response bean carrying the city list version; as an Integer it is null until set, not 0.
 */
package com.syvovio.smarthome.phone.community.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class CitysVersionVo extends BaseResponse {
	private Integer cityListVersion;

	public Integer getCityListVersion() {
		return cityListVersion;
	}

	public void setCityListVersion(Integer cityListVersion) {
		this.cityListVersion = cityListVersion;
	}
	
}
