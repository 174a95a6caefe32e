/*
 * A serializable entry that pairs a code, a name and a password string with the list of
 * offlineEntranceDeviceBean devices it covers; OfflineEntranceBean collects these entries in its
 * own list.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import java.io.Serializable;
import java.util.List;

public class offlineEntrancePwdBean implements Serializable {

	/**
	 * If this explicit ID changes, instances serialized before the change throw
	 * InvalidClassException on deserialization.
	 */
	private static final long serialVersionUID = -3658694436236907200L;
	private String comCode;
	private String pwd;
	private String comName;
	/**
	 * The list is held and returned by reference, so any change a caller makes to it changes this
	 * bean too.
	 */
	private List<offlineEntranceDeviceBean> deviceList;

	public String getComCode() {
		return comCode;
	}

	public void setComCode(String comCode) {
		this.comCode = comCode;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public List<offlineEntranceDeviceBean> getDeviceList() {
		return deviceList;
	}

	public void setDeviceList(List<offlineEntranceDeviceBean> deviceList) {
		this.deviceList = deviceList;
	}

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}
}
