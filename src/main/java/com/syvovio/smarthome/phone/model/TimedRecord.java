/*
 * Holds a timed record with start, end, create and update times plus a title, status and count.
 * The code field alone decides equality and hashing, so two records with the same code count as
 * one in a HashSet or as one key in a HashMap, even when every other field differs.
 */
package com.syvovio.smarthome.phone.model;

public class TimedRecord {
	private long id;
	private String title;
	private int status;
	private long startTime;
	private long code;
	private long endTime;
	private long createTime;
	private long updateTime;
	private int count;

	/**
	 * 以code是否相同判断
	 */
	@Override
	public boolean equals(Object o) {
		// Id, title and times play no part in equality; only code is compared.
		if (o != null && o instanceof TimedRecord && ((TimedRecord) o).code == code) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// The hash is the XOR of code's high and low 32-bit halves, so equal codes always hash
		// alike.
		return (int) (code ^ (code >>> 32));
	}
	
	public TimedRecord() {
		
	}
	
	/**
	 * Status and count keep their default of 0 here and must be set separately if needed.
	 */
	public TimedRecord(long id, String title, long startTime, long code, long endTime, long createTime, long updateTime) {
		this.id = id;
		this.title = title;
		this.startTime = startTime;
		this.code = code;
		this.endTime = endTime;
		this.createTime = createTime;
		this.updateTime = updateTime;
		
	}
	
	public void setStatus(int status) {
		this.status = status;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getCode() {
		return code;
	}

	public void setCode(long code) {
		this.code = code;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
