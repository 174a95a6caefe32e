/*
 * Plain mutable holder for one device. It has type and status codes; name, address, icon, model,
 * version and token strings; count and rank numbers; and creation and update times. Every field
 * has a matching getter and setter with no checks or derived values, so unset strings are null and
 * numbers zero, and nothing keeps updateTime at or after createTime.
 */
package com.syvovio.smarthome.phone.model;

public class DeviceInfo {
	private int type;
	private String name;
	private String address;
	private String icon;
	private int count;
	private int rank;
	private String model;
	private String version;
	private long createTime;
	private long updateTime;
	private String token;
	private int status;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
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
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
