/*
 * Holds two visitor password strings, one for the gate and one for the cell, each read and written
 * through its own getter and setter with no checks; unlike the offline beans, it is not
 * Serializable.
 */
package com.syvovio.smarthome.phone.entrance.bean;

public class SharePasswordBean {

	private String gateVisitorPassword;
	private String cellVisitorPassword;

	public String getGateVisitorPassword() {
		return gateVisitorPassword;
	}

	public void setGateVisitorPassword(String gateVisitorPassword) {
		this.gateVisitorPassword = gateVisitorPassword;
	}

	public String getCellVisitorPassword() {
		return cellVisitorPassword;
	}

	public void setCellVisitorPassword(String cellVisitorPassword) {
		this.cellVisitorPassword = cellVisitorPassword;
	}
}
