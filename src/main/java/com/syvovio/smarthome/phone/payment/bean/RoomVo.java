/*
 * Data holder for one of the user's rooms: its full name, code, contact, id and the payable items
 * for it, plus a community id and mode kept beside them.
 */
package com.syvovio.smarthome.phone.payment.bean;

import java.util.List;

/**
 * 用户房间
 *
 */
public class RoomVo {
	private String roomFullName;//房间全名
	private String roomCode;//房间编码
	/**
	 * Each entry is a PayItemVo, whose bill list drives selection and the chosen total.
	 */
	private List<PayItemVo> payItemList;//代缴费分类列表
	private String cellPhone;
	private String trueName;
	private int roomId;
	/**
	 * comId and comMode are transient, so Java serialization and mappers that honour the modifier
	 * skip them; after such a copy they read 0 until the setters fill them again.
	 */
	private transient int comId;
	private transient int comMode;
	
	public String getCellPhone() {
		return cellPhone;
	}
	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}
	public String getTrueName() {
		return trueName;
	}
	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}
	public int getRoomId() {
		return roomId;
	}
	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}
	public String getRoomFullName() {
		return roomFullName;
	}
	public void setRoomFullName(String roomFullName) {
		this.roomFullName = roomFullName;
	}
	public String getRoomCode() {
		return roomCode;
	}
	public void setRoomCode(String roomCode) {
		this.roomCode = roomCode;
	}
	public List<PayItemVo> getPayItemList() {
		return payItemList;
	}
	public void setPayItemList(List<PayItemVo> payItemList) {
		this.payItemList = payItemList;
	}
	public int getComId() {
		return comId;
	}
	public void setComId(int comId) {
		this.comId = comId;
	}
	public int getComMode() {
		return comMode;
	}
	public void setComMode(int comMode) {
		this.comMode = comMode;
	}
	
}
