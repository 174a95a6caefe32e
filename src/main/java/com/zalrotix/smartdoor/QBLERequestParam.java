/*
 * Holds the state of one Bluetooth LE request: the device name under check and its start time, MAC
 * addresses, beacon UUID, floor code, route flags and a retry counter. Setting a name also derives
 * a request type and a car type from it. The needCheck methods treat a name as under check for 8
 * seconds of elapsed real time, so beginTime must come from SystemClock.elapsedRealtime.
 */
package com.zalrotix.smartdoor;

import android.os.SystemClock;

class QBLERequestParam {
	String name = null;
	long beginTime = 0;
	String mac = null;
	String beaconMac = null;
	int messageID;
	String nameTmp;
	boolean isOfflineDoor;
	boolean isOfflineLift;
	boolean isOfflineLiftUp;
	boolean isOfflineValidTime;
	boolean isAdminonline;
	boolean isAdminoffline;
	String AdminGateCode;
	int reqType;
	private int rTryCount = 0;
	private int carType = 0;
	int major;
	String uuid;
	int floorCode;
	/**
	 * reqType starts at -1 here. The other constructor takes it from the name.
	 */
	QBLERequestParam(){
		reqType = -1;
	}
	QBLERequestParam(String name, long beginTime){
		this.name = name;
		this.beginTime = beginTime;
		this.mac = null;
		this.reqType = praseNotifyType(name);
	}
	
	boolean needCheck() {
		if(name != null && SystemClock.elapsedRealtime() - beginTime < 8000){
			return true;
		}
		return false;
	}
	/**
	 * Returns 1 while checking, then -1 once on timeout, clearing name, then 0 afterwards. With
	 * beginTime 1000 and now 9500, the gap 8500 ≥ 8000 gives -1.
	 */
	int needCheck2(){
		if(name != null && SystemClock.elapsedRealtime() - beginTime < 8000){
			//checking
			return 1;
		}
		if(name != null){
			//check failed
			name = null;
			return -1;
		}
		//check not ready
		return 0;
	}

	

	void clearNameCheck() {
		// Keeps the name for getConnectTmpName after the check ends.
		nameTmp = name;
		name = null;
	}
	
	void clearCheckData() {
		this.mac = null;
		beginTime = 0;
	}

	void setCheckNameAndBeginTime(String name, long beginTime) {
		this.name = name;
		this.reqType = praseNotifyType(name);
		this.beginTime = beginTime;
	}
	void setCheckName(String name){
		this.name = name;
		this.reqType = praseNotifyType(name);
	}

	void setMac(String mac) {
		this.mac = mac;
	}

	String getMac() {
		return this.mac;
	}
	void setBeaconMac(String lastBeaconMac) {
		this.beaconMac = lastBeaconMac;
	}
	
	String getBeaconMac() {
		return this.beaconMac;
	}

	String getConnectTmpName() {
		return this.nameTmp;
	}
	void setBeaconUUID(String uuid){
		this.uuid = uuid;
	}
	String getBeaconUUID(){
		return this.uuid;
	}
	void setElevatorInfo(int floorCode){
		this.floorCode = floorCode;
	}
	int getElevatorInfo(){
		return this.floorCode;
	}
	/**
	 * Reads the name field, not its argument, so callers assign name first. Order matters: "CDBC"
	 * gives 0, with car type 1 or 2 for the prefixes "CDBC1" and "CDBC2". "CDBW3" gives 1, "CDBW5"
	 * or "CDBW6" give 3, "CDBL" gives 2, and anything else gives -1.
	 */
	private int praseNotifyType(String notifyName) {
		carType = 0;
		if(this.name != null){
			if(this.name.contains("CDBC")){
				if(this.name.startsWith("CDBC1")){
					carType = 1;
					return 0;
				}
				if(this.name.startsWith("CDBC2")){
					carType = 2;
				}
				return 0;
			}else if(this.name.contains("CDBW3"))
			{
				return 1;
			}else if(this.name.contains("CDBW5") || this.name.contains("CDBW6"))
			{
				return 3;
			}else if(this.name.contains("CDBL")){
				return 2;
			}
		}
		return -1;
	}
	int getNotifyType(){
		return reqType;
	}

	public int getCarType() {
		return carType;
	}
	void reSetReTryCount(){
		this.rTryCount = 0;
	}
	void addReTryCount(){
		this.rTryCount++;
	}
	int getReTryCount(){
		return this.rTryCount;
	}
}
