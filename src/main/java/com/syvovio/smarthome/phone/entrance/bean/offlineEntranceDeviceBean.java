/*
 * A serializable record of one offline entrance device: a UUID string, an integer major value, a
 * display name and an activation time; offlineEntrancePwdBean keeps a list of these.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import java.io.Serializable;

public class offlineEntranceDeviceBean implements Serializable {

	/**
	 * If this explicit ID changes, instances serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String devUuid;
	private int devMajor;
	private String devName;
	/**
	 * Stored as plain text; nothing here parses or checks its format.
	 */
	private String activeTime;

	public String getDevUuid() {
		return devUuid;
	}

	public void setDevUuid(String devUuid) {
		this.devUuid = devUuid;
	}

	public int getDevMajor() {
		return devMajor;
	}

	public void setDevMajor(int devMajor) {
		this.devMajor = devMajor;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public String getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(String activeTime) {
		this.activeTime = activeTime;
	}
}
