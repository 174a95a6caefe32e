/*
 * A response type that adds a list of RoomVo rooms to the fields it inherits from BaseResponse;
 * the list is null until the setter runs.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.payment.bean.RoomVo;

import java.util.ArrayList;

public class RoomsUnAuthResponse extends BaseResponse {

	private ArrayList<RoomVo> comRooms;

	public ArrayList<RoomVo> getComRooms() {
		return comRooms;
	}

	public void setComRooms(ArrayList<RoomVo> comRooms) {
		this.comRooms = comRooms;
	}

}
