/*
 * Serializable record of one room: id, name, code, the pm name and phone, and an associated user
 * type id, exposed through plain accessors.
 */
package com.syvovio.smarthome.phone.member.bean;

import java.io.Serializable;

public class OwnerRoomInfo implements Serializable {
	/**
	 * Fixed so serialized instances stay readable across compatible changes.
	 */
	private static final long serialVersionUID = 4691027677276985003L;

	private int roomId;
	private String roomName;
	private String pmPhone;
	private String pmName;
	private String roomCode;
	
	/**关联的用户类型*/
	private int userTypeId = 0;
	
	public int getRoomId() {
		return roomId;
	}
	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}
	public String getRoomName() {
		return roomName;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	public String getPmPhone() {
		return pmPhone;
	}
	public void setPmPhone(String pmPhone) {
		this.pmPhone = pmPhone;
	}
	public String getPmName() {
		return pmName;
	}
	public void setPmName(String pmName) {
		this.pmName = pmName;
	}
	public String getRoomCode() {
		return roomCode;
	}
	public void setRoomCode(String roomCode) {
		this.roomCode = roomCode;
	}
	public int getUserTypeId() {
		return userTypeId;
	}
	public void setUserTypeId(int userTypeId) {
		this.userTypeId = userTypeId;
	}

}
