/*
 * Response holding an array of RoomMember entries beside the inherited BaseResponse fields; the
 * array is null until set.
 */
package com.syvovio.smarthome.phone.member.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class RoomMemberVo extends BaseResponse{

	private RoomMember[] roomMembers;

	public RoomMember[] getRoomMembers() {
		return roomMembers;
	}

	public void setRoomMembers(RoomMember[] roomMembers) {
		this.roomMembers = roomMembers;
	}
	
}
