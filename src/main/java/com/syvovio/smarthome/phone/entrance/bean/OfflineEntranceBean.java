/*
 * A serializable holder for a list of offline entrance password entries, each one an
 * offlineEntrancePwdBean; the getter returns the stored list itself, not a copy.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import java.io.Serializable;
import java.util.List;

public class OfflineEntranceBean implements Serializable {

	private static final long serialVersionUID = 1L;
	List<offlineEntrancePwdBean> offlineEntrancePwdList;

	public List<offlineEntrancePwdBean> getOfflineEntrancePwdList() {
		return offlineEntrancePwdList;
	}

	public void setOfflineEntrancePwdList(List<offlineEntrancePwdBean> offlineEntrancePwdList) {
		this.offlineEntrancePwdList = offlineEntrancePwdList;
	}
}
