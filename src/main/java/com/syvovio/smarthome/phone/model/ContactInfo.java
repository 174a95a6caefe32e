/*
 * Plain data holder for one contact: a numeric type, a timestamp, and name, phone, email and
 * address strings. Each field has a getter and setter with no validation, so unset strings stay
 * null and unset numbers zero.
 */
package com.syvovio.smarthome.phone.model;

public class ContactInfo {
	private int type;
	private long timestamp;
	private String name;
	private String phone;
	private String email;
	private String address;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
	
}
