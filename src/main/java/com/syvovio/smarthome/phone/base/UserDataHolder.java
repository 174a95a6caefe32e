/*
 * Wraps a list of UserData in a Serializable object, with a setter that returns the holder for
 * chaining. Serializing it succeeds only if every list element is serializable too.
 */
package com.syvovio.smarthome.phone.base;

import com.zalrotix.smartdoor.model.UserData;

import java.io.Serializable;
import java.util.ArrayList;

public class UserDataHolder implements Serializable {

	private ArrayList<UserData> userDataList;

	public ArrayList<UserData> getUserDataList() {
		return userDataList;
	}

	public UserDataHolder setUserDataList(ArrayList<UserData> userDataList) {
		this.userDataList = userDataList;
		return this;
	}
	
	

}
