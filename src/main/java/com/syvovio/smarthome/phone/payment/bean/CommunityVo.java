/*
 * Plain data holder for one community: its id, name, code, the user's rooms there and
 * property-manager fields, plus a static test that turns a sequence-type code into a select mode.
 */
package com.syvovio.smarthome.phone.payment.bean;

import java.util.List;

/**
 * 小区itemList
 *
 */
public class CommunityVo {
	private int comId;//小区id
	private String comName;//小区名
	private String comCode;//小区编码
	private List<RoomVo> myRooms;//用户房间列表
	/**
	 * Only readable through getPmSequenceType, since this class has no setter for it; pass the
	 * value to isSequenceMode to learn the select mode.
	 */
	private int pmSequenceType;
	private String pmName;
	private String pmPhone;
	
	public static final int SELECT_MODE_SEQ = 0;
	public static final int SELECT_MODE_RAM = 1;
	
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

	public int getComId() {
		return comId;
	}

	public void setComId(int comId) {
		this.comId = comId;
	}

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getComCode() {
		return comCode;
	}

	public void setComCode(String comCode) {
		this.comCode = comCode;
	}

	public List<RoomVo> getMyRooms() {
		return myRooms;
	}

	public void setMyRooms(List<RoomVo> myRooms) {
		this.myRooms = myRooms;
	}
	
	/**
	 * 是否为顺序选择模式
	 * @return
	 */
	public static boolean isSequenceMode(int type) {
		// Returns true only for SELECT_MODE_SEQ (0); SELECT_MODE_RAM (1) and every other value
		// give false.
		if (type == SELECT_MODE_SEQ) {
			return true;
		}
		return false;
	}

	public int getPmSequenceType() {
		return pmSequenceType;
	}
	
}
