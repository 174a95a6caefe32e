/*
 * Serializable response body pairing two long ids, comId and roomId, with an amount kept as a
 * String rather than a number, so callers parse or display it themselves; it has accessors only.
 */
package com.syvovio.smarthome.phone.property.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.io.Serializable;

/**
 * <p>预存物业费金额</p>
 */
public class RoomPreAmountVo extends BaseResponse implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private long comId;
	private long roomId;
	private String amount;
	public long getComId() {
		return comId;
	}

	public void setComId(long comId) {
		this.comId = comId;
	}
	public long getRoomId() {
		return roomId;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	
}
