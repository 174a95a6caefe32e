/*
 * Holder of three status values stored as ints rather than booleans, with getIsX accessors; each
 * reads 0 until set.
 */
package com.syvovio.smarthome.phone.member.bean;

public class UserStatusVo {

	/**
	 * No range is enforced here; any int value is accepted.
	 */
	private int isRecord;
    private int isActive;
	private int isExistAgent;
	
	public int getIsRecord() {
		return isRecord;
	}
	public void setIsRecord(int isRecord) {
		this.isRecord = isRecord;
	}
	public int getIsActive() {
		return isActive;
	}
	public void setIsActive(int isActive) {
		this.isActive = isActive;
	}
	public int getIsExistAgent() {
		return isExistAgent;
	}
	public void setIsExistAgent(int isExistAgent) {
		this.isExistAgent = isExistAgent;
	}
	
	
	
}
