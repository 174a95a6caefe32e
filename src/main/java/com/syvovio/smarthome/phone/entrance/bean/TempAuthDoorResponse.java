/*
 * A response type that extends BaseResponse with a list of TempAuthDoorVo entries, stored under
 * the field name rooms; the list is null until it is set.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.ArrayList;

public class TempAuthDoorResponse extends BaseResponse {

	private ArrayList<TempAuthDoorVo> rooms;

	public ArrayList<TempAuthDoorVo> getRooms() {
		return rooms;
	}

	public void setRooms(ArrayList<TempAuthDoorVo> rooms) {
		this.rooms = rooms;
	}
}
