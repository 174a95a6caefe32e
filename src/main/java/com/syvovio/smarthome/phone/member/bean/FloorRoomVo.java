/*
 * Response carrying a list of FloorVo entries beside the inherited BaseResponse fields; the list
 * is null until setInfo is called.
 */
package com.syvovio.smarthome.phone.member.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.List;

/**
 * 楼层、房间信息实体类
 */
public class FloorRoomVo extends BaseResponse {

	private List<FloorVo> info;

	public List<FloorVo> getInfo() {
		return info;
	}

	public void setInfo(List<FloorVo> info) {
		this.info = info;
	}
	
}
