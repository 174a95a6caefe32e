/*
 * Holds the state of one door, elevator or car-lock request: the name being checked and when the
 * check began, the request type parsed from that name, the MAC of the connection, the permission
 * flags set by DataCache.checkDoorPermissionAndSetParam, and a retry counter. The check window is
 * timed with SystemClock.elapsedRealtime, so beginTime must come from that clock.
 */
package com.zalrotix.smartdoor;

import android.os.SystemClock;

class DoorRequestParam {

	/* 特殊属性 */
	String uuid;// 在线或在线命令需要，在扫描后填充
	String nameTmp;// 在线命令需要，在扫描后填充

	/* 可变属性：在进行信号监测时填充，在标志蓝牙连接后，清除或覆盖 */
	/**
	 * 设备可连接时，名字开始检测，设置"",或null时;设置到连接
	 */
	String name;// 门禁检测需要，设备名字
	/**
	 * Must be a SystemClock.elapsedRealtime value, because needCheck compares it against that
	 * clock.
	 */
	long beginTime;// 信号开始检测时间

	/* 必备属性 */
	String mac;//怎么连接的，用mac地址作为标志，null为非正常连接结束；

	/* 其他属性 */
	int reqType;// 检测命令类型：1=门禁等, 2=电梯
	int major;
	String AdminWalkCode; // 管理员射频卡

	private int rTryCount = 0; //用于记录连接失败次数

	private int carType = 0; //记录车锁类型： 0：不是车锁 1：3代老车锁 2:4代新车锁
	String beaconMac;
	int floorCode;
	
	//离线标记
	boolean isOfflineDoor;
	//离线过期
	boolean isOfflineValidTime;
	//离线楼宇
	boolean isOfflineLift;
	//离线上下楼
	boolean isOfflineLiftUp;
	//离线管理员
	boolean isAdminoffline;
	//在线管理员
	boolean isAdminonline;
	int messageID;

	DoorRequestParam() {
		name = null;
		beginTime = 0;
		mac = null;
		// -1 means the name matches no known device type.
		reqType = -1;
	}

	DoorRequestParam(String waitingDevice, long beginTime) {
		this.name = waitingDevice;
		this.beginTime = beginTime;
		this.mac = null;
		// praseNotifyType reads the name field, not its argument, so name must be assigned before
		// this call.
		this.reqType = praseNotifyType(this.name);
	}

	/**
	 * True while a name is set and fewer than 8000 ms have passed since beginTime.
	 */
	boolean needCheck() {
		return (name != null)
				&& (SystemClock.elapsedRealtime() - beginTime < 8000L);
	}

	/**
	 * Returns 1 inside the 8000 ms window. Once the window has passed, it returns -1 and clears
	 * name, so the next call returns 0. It also returns 0 when no name is set.
	 */
	int needCheck2() {
		int xx = 0;
		if ((name != null)
				&& (SystemClock.elapsedRealtime() - beginTime < 8000L)) {
			xx = 1;
		} else if (name != null) {
			name = null;
			xx = -1;
		}
		return xx;
	}
	
	void clearNameCheck() {
		// Keeps the name for getConnectTmpName before the check state is dropped.
		nameTmp = name;
		name = null;
	}

	/**
	 * Leaves name and nameTmp untouched.
	 */
	void clearCheckData() {
		mac = null;
		beginTime = 0;
	}

	void setCheckNameAndBeginTime(String name, long beginTime) {
		this.name = name;
		this.reqType = praseNotifyType(this.name);
		this.beginTime = beginTime;		
	}
	
	void setCheckName(String name) {
		this.name = name;
		this.reqType = praseNotifyType(this.name);
	}

	void setMac(String macAddress) {
		this.mac = macAddress;
	}

	String getMac() {
		return mac;
	}
	
	void setBeaconMac(String macAddress) {
		this.beaconMac = macAddress;
	}

	String getBeaconMac() {
		return beaconMac;
	}
	
	String getConnectTmpName() {
		return nameTmp;
	}

	void setBeaconUUID(String uuid) {
		this.uuid = uuid;
	}

	String getBeaconUUID() {
		return uuid;
	}
	
	void setElevatorInfo(int floorCode) {
		this.floorCode = floorCode;
	}

	int getElevatorInfo() {
		return floorCode;
	}

	/**
	 * 根据蓝牙名字， 判断检测命令类型
	 * 
	 * @param deviceName
	 *            蓝牙名字，null, ""
	 * @return 0:车锁, 1:3米门禁, 2:电梯, 3:1.5米门禁, -1:蓝牙名字不符合门禁/车锁规则
	 */
	private int praseNotifyType(String deviceName) {
		carType = 0;
		if(name != null){
			if (name.contains("CDBC")) {
				if (name.startsWith("CDBC1")) {
					carType = 1; //3代老车锁
				}else if(name.startsWith("CDBC2")){
					carType = 2; //4代新车锁
				}
				return 0; 
			} else if (name.contains("CDBW3")) {
				return 1; //3米标准智慧门禁
			} else if (name.contains("CDBW5") || name.contains("CDBW6")) {
				return 3; //1.5米小门头门禁
			} else if (name.contains("CDBL")) {
				return 2; //智慧电梯
			}	
		}

		return -1;
	}
		
	int getNotifyType() {
		return reqType;
	}

	public int getCarType() {
		return carType;
	}
	
	void reSetReTryCount() {
		rTryCount = 0;
	}

	void addReTryCount() {
		rTryCount++;
	}

	int getReTryCount() {
		return rTryCount;
	}
}
