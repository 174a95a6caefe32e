/*
 * Response carrying a list of BuildVo entries beside the inherited BaseResponse fields; the list
 * is null until set.
 */
package com.syvovio.smarthome.phone.member.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.List;

public class BuildUnitVo extends BaseResponse {

	private List<BuildVo> info;

	public List<BuildVo> getInfo() {
		return info;
	}

	public void setInfo(List<BuildVo> info) {
		this.info = info;
	}
	
}
