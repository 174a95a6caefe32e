/*
 * Room record with the same room fields as OwnerRoomInfo plus an array of MemberInfo entries;
 * unlike that class it is not Serializable.
 */
package com.syvovio.smarthome.phone.member.bean;

public class RoomMember {

	private int roomId;
 
	/** 关联的用户类型 */
	private int userTypeId;

	private String roomName;

	private String pmPhone;

	private String pmName;

	private String roomCode;

	private MemberInfo[] members;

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

	/**
	 * Returns the stored array itself, so writing into its elements alters this object; null when
	 * never set.
	 */
	public MemberInfo[] getMembers() {
		return members;
	}

	/**
	 * Keeps the caller's array without copying, so later changes made by the caller show here.
	 */
	public void setMembers(MemberInfo[] members) {
		this.members = members;
	}

}
