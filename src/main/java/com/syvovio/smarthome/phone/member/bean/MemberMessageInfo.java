/*
 * Serializable record of one invitation message: the room it concerns, the sender's identity,
 * type, phone and picture path, the send time as text, and the receiver's user type with accept
 * and read flags. All fields are plain values with no logic; the int fields default to 0 while the
 * Long ids default to null.
 */
package com.syvovio.smarthome.phone.member.bean;

import java.io.Serializable;

public class MemberMessageInfo implements Serializable{
	/**
	 * Fixed so serialized messages stay readable across compatible changes to this class.
	 */
	private static final long serialVersionUID = -5259106233495400381L;

	// 邀请加家人消息ID
	private Long inviteMsgId;
	
	// 房间名称
	private String roomName;

	// 房间编号
	private String roomCode;
	
	// 房间id
	private int roomId;

	// 消息接收标识
	private int acceptFlag;
	
	// 发送者ID
	private Long senderId;
	
	// 发送者名称
	private String senderName;
	
	// 发送者类型id
	private int senderTypeId;
	
	// 发送者类型名称
	private String senderTypeName;
	
	// 发送者电话
	private String senderPhone;

	// 发送者头像路径
	private String senderHeadUrl;
	
	// 发送时间
	private String sendTime;

	// 消息接收者用户类型ID
	private int userTypeId;
	
	// 已读标识
	private int readFlag;

	/**
	 * May return null when no id was set; unboxing it into a long then throws
	 * NullPointerException.
	 */
	public Long getInviteMsgId() {
		return inviteMsgId;
	}

	public void setInviteMsgId(Long inviteMsgId) {
		this.inviteMsgId = inviteMsgId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRoomCode() {
		return roomCode;
	}

	public void setRoomCode(String roomCode) {
		this.roomCode = roomCode;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	/**
	 * Both acceptFlag and readFlag read 0 until set, so 0 is what an unset message reports.
	 */
	public int getAcceptFlag() {
		return acceptFlag;
	}

	public void setAcceptFlag(int acceptFlag) {
		this.acceptFlag = acceptFlag;
	}

	/**
	 * Same null rule as getInviteMsgId, since the sender id is a Long and not a primitive.
	 */
	public Long getSenderId() {
		return senderId;
	}

	public void setSenderId(Long senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public int getSenderTypeId() {
		return senderTypeId;
	}

	public void setSenderTypeId(int senderTypeId) {
		this.senderTypeId = senderTypeId;
	}

	public String getSenderTypeName() {
		return senderTypeName;
	}

	public void setSenderTypeName(String senderTypeName) {
		this.senderTypeName = senderTypeName;
	}

	public String getSenderPhone() {
		return senderPhone;
	}

	public void setSenderPhone(String senderPhone) {
		this.senderPhone = senderPhone;
	}

	public String getSenderHeadUrl() {
		return senderHeadUrl;
	}

	public void setSenderHeadUrl(String senderHeadUrl) {
		this.senderHeadUrl = senderHeadUrl;
	}

	/**
	 * Returned exactly as stored; no date parsing or format check is done here.
	 */
	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public int getUserTypeId() {
		return userTypeId;
	}

	public void setUserTypeId(int userTypeId) {
		this.userTypeId = userTypeId;
	}

	public int getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}
	
}
