/*
 * A response type that extends BaseResponse with a list of ShareAuthDoorVo entries; the getter
 * returns the stored list itself, which is null until it is set.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.ArrayList;

public class ShareAuthDoorResponse extends BaseResponse {

	private ArrayList<ShareAuthDoorVo> shareAuthDoors;

	public ArrayList<ShareAuthDoorVo> getShareAuthDoors() {
		return shareAuthDoors;
	}

	public void setShareAuthDoors(ArrayList<ShareAuthDoorVo> shareAuthDoors) {
		this.shareAuthDoors = shareAuthDoors;
	}
}
