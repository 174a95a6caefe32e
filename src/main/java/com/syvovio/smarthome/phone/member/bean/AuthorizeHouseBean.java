/*
 * Serializable holder for one house's authorization state: name and id, three status flags, a map
 * from integer user type to name, a type name and an owner phone number, each set and read through
 * plain accessors.
 */
package com.syvovio.smarthome.phone.member.bean;

import java.io.Serializable;
import java.util.HashMap;

public class AuthorizeHouseBean implements Serializable{

	/**
	 * Fixed value keeps serialized instances readable across compatible class changes.
	 */
	private static final long serialVersionUID = -1588013656019702953L;
	private String houseName;
	private int houseId;
	private boolean isExistAgent;
	private boolean isRecord;
	private boolean isActivited;
	private HashMap<Integer,String> UserTypeMap;
	private String userTypeName;
	private String ownerPhoneNum;
	public String getOwnerPhoneNum() {
		return ownerPhoneNum;
	}
	public void setOwnerPhoneNum(String ownerPhoneNum) {
		this.ownerPhoneNum = ownerPhoneNum;
	}
	/**
	 * The is-prefixed getters expose these flags as the bean properties activited, record and
	 * existAgent.
	 */
	public boolean isActivited() {
		return isActivited;
	}
	public void setActivited(boolean isActivited) {
		this.isActivited = isActivited;
	}
	public boolean isRecord() {
		return isRecord;
	}
	public void setRecord(boolean isRecord) {
		this.isRecord = isRecord;
	}
	public String getHouseName() {
		return houseName;
	}
	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}
	public int getHouseId() {
		return houseId;
	}
	public void setHouseId(int houseId) {
		this.houseId = houseId;
	}
	/**
	 * Returns the stored map itself, so changes made by the caller alter this bean.
	 */
	public HashMap<Integer,String> getUserTypeMap() {
		return UserTypeMap;
	}
	public void setUserTypeMap(HashMap<Integer,String> userTypeMap) {
		UserTypeMap = userTypeMap;
	}
	public boolean isExistAgent() {
		return isExistAgent;
	}
	public void setExistAgent(boolean isExistAgent) {
		this.isExistAgent = isExistAgent;
	}
	public String getUserTypeName() {
		return userTypeName;
	}
	public void setUserTypeName(String userTypeName) {
		this.userTypeName = userTypeName;
	}
	
	
	
}
