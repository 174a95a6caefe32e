/*
 * Keeps in memory the access rights read from the database and preferences: online doors, offline
 * doors, offline elevators, door passwords, car locks and administrator entries, plus the phone's
 * signal and scan settings. The singleton loads everything once, when it is first built. Scanned
 * BLE devices are matched against these maps by checkDoorDeviceConCondition, which also sets
 * whether scanning should go on, and by checkDoorPermissionAndSetParam, which fills a
 * DoorRequestParam with the kind of access and its flags. The put and clear methods change only
 * memory; the save methods and changeCarLockWorkMode write back to the database.
 */
package com.zalrotix.smartdoor;

import android.content.Context;
import android.os.SystemClock;

import com.zalrotix.smartdoor.model.OfflineDoorPasswordInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据缓存类，目前包括开门授权数据、车锁数据和其他数据
 */
class DataCache {
	private static final String TAG = "DataCache";

	/**
	 * Keyed by beacon UUID string; a later bean with the same UUID replaces the earlier one.
	 */
	private HashMap<String, OnlineDoorProvider.OnlineAuthBean> mOnlineAuthMap;

	private HashMap<String, OfflineDoorProvider.OfflineAuthBean> mOfflineAuthMap;
	/**
	 * Each database row becomes two entries: one keyed by the elevator beacon UUID (isBridgeBox
	 * false, pointing to its bridge box) and one keyed by the bridge box UUID (isBridgeBox true,
	 * carrying the floors and the last time it was seen).
	 */
	private HashMap<String, OfflineDoorProvider.OfflineElevatorBean> mOfflineElevatorAuthMap;
	/**
	 * Keyed by getGateCode, but looked up with a community code taken from an auth bean.
	 */
	private HashMap<String, OfflineDoorPasswordInfo> mPasswordInfoMap;

	/**
	 * Keyed by deviceName; changeCarLockWorkMode looks in the same map with a MAC address.
	 */
	private HashMap<String, CarLockProvider.CarLockAuthBean> mCarLockAuthMap;

	/**
	 * One admin bean is stored here under several keys; see putAdminAutDataCache.
	 */
	private HashMap<String, OtherDataProvider.AdminAuthBean> mAdminAuthMap;
	
	private int mManuallyControlRssi;
	private int mBTDriveAbnormalCount;
	/**
	 * Defaults to 5 here and whenever the settings JSON lacks a usable value.
	 */
	private int mSmoothValue;
	private int mUserControlRssiLevel;
	private int mOldUCRL;
	private boolean mSmartDoorAutoMode;
	private boolean mHasCarRight;
	
	/**
	 * Written by checkDoorDeviceConCondition only when a beacon matches, and read through
	 * needContinueScan.
	 */
	private boolean mNeedContinueScan;

	/**
	 * Monitor for double-checked creation of the instance; the volatile instance lets other
	 * threads see the finished object.
	 */
	private static Object mLock = new Object();
	private static volatile DataCache mInstance;

	/**
	 * Defaults are set first so that any value missing from storage keeps them; loadDataToCache
	 * then overwrites what it finds.
	 */
	private DataCache(Context context) {
		mOnlineAuthMap = new HashMap<String, OnlineDoorProvider.OnlineAuthBean>();
		mOfflineAuthMap = new HashMap<String, OfflineDoorProvider.OfflineAuthBean>();
		mOfflineElevatorAuthMap = new HashMap<String, OfflineDoorProvider.OfflineElevatorBean>();
		mPasswordInfoMap = new HashMap<String, OfflineDoorPasswordInfo>();
		mCarLockAuthMap = new HashMap<String, CarLockProvider.CarLockAuthBean>();
		mAdminAuthMap = new HashMap<String, OtherDataProvider.AdminAuthBean>();
		mManuallyControlRssi = 0;
		mBTDriveAbnormalCount = 0;
		mSmoothValue = 5;
		mUserControlRssiLevel = 0;
		mOldUCRL = 0;
		mSmartDoorAutoMode = true;
		mNeedContinueScan = false;

		LogUtils.d(TAG, "Data cache created");
		loadDataToCache(context);
	}

	/**
	 * The context is used only by the call that builds the instance; later calls ignore it.
	 */
	static DataCache getInstance(Context context) {
		if (null == mInstance) {
			synchronized (mLock) {
				if (null == mInstance) {
					mInstance = new DataCache(context);
				}
			}

		}

		return mInstance;
	}

	/**
	 * Each map is cleared and then refilled, so a reload replaces the old content. Rows with the
	 * same key overwrite each other, and the last one wins.
	 */
	private void loadDataToCache(Context context) {
		DBHelper db = DBHelper.getInstance(context);
		Preferences view = Preferences.getInstance(context);

		/**
		 * load online auth datas to cache
		 */
		mOnlineAuthMap.clear();		
		for (OnlineDoorProvider.OnlineAuthBean bean : db.getOnlineAuthDatas()) {
			mOnlineAuthMap.put(bean.beaconUUID, bean);
		}
		mHasCarRight = view.isHaveCarRightV_2();
		
		/**
		 * load offline auth datas to cache
		 */
		mOfflineAuthMap.clear();		
		for (OfflineDoorProvider.OfflineAuthBean bean : db.getOfflineDoorUserData()) {
			mOfflineAuthMap.put(bean.beaconUUID, bean);
		}
		loadOfflineElevatorData(db);

		/**
		 * load password info to cache
		 */
		mPasswordInfoMap.clear();
		for (OfflineDoorPasswordInfo passwordInfo : db.getPasswordInfos()) {
			mPasswordInfoMap.put(passwordInfo.getGateCode(), passwordInfo);
		}
		
		/**
		 * load car lock datas to cache
		 */
		mCarLockAuthMap.clear();
		for (CarLockProvider.CarLockAuthBean bean : db.getCarLockDatas()) {
			mCarLockAuthMap.put(bean.deviceName, bean);
		}
		
		/**
		 * load aministrator datas to cache
		 */
		mAdminAuthMap.clear();
		// A null string means no administrator data. If the JSON cannot be parsed, the error is
		// logged and the admin map stays empty.
		String adminAuthDataStr = view.getAdminAuthData();
		if (null != adminAuthDataStr) {
			try {
				JSONObject adminAuthBeanJson = new JSONObject(adminAuthDataStr);
				OtherDataProvider.AdminAuthBean bean = new OtherDataProvider.AdminAuthBean(
						adminAuthBeanJson);
				putAdminAutDataCache(bean);
			} catch (JSONException e) {
				LogUtils.e(TAG, "JSONException occur while load aministrator datas", e);
			}
		}

		// 手机手动模式高低门阈值
		mManuallyControlRssi = view.getManualControlRssi();

		mUserControlRssiLevel = view.getUserControlRssiLevel();

		mBTDriveAbnormalCount = view.getConutForBtdriveAbnormal();

		// When this JSON parses, its values override the manual RSSI, abnormal count and user
		// level just read from preferences, so the order of these steps matters.
		String str = view.getBlePhoneSettingData();
		parsePhoneSetDataFromJsonStr(str);

		// 智慧门禁自动模式
		mSmartDoorAutoMode = view.isSmartDoorAutoMode();
	}

	/**
	 * Each row is split into the two-entry form described at the field. Floors go only on the
	 * bridge box entry.
	 */
	private void loadOfflineElevatorData(DBHelper db) {
		/**
		 * load offline elevator datas to cache
		 */
		mOfflineElevatorAuthMap.clear();
		for (OfflineDoorProvider.OfflineElevatorBean offlineElevatorBean : db.getOfflineElevatorUserData()) {
			String beaconUUID = offlineElevatorBean.beaconUUID;
			String clientBeaconUUID = offlineElevatorBean.bridgeBoxUUID;
			int floorNo = offlineElevatorBean.floorNo;
			int floorHall = offlineElevatorBean.floorHall;

			OfflineDoorProvider.OfflineElevatorBean offlineElevatorBean1 = new OfflineDoorProvider.OfflineElevatorBean();
			offlineElevatorBean1.isBridgeBox = false;
			offlineElevatorBean1.beaconUUID = beaconUUID;
			offlineElevatorBean1.bridgeBoxUUID = clientBeaconUUID;

			mOfflineElevatorAuthMap.put(offlineElevatorBean1.beaconUUID, offlineElevatorBean1);

			OfflineDoorProvider.OfflineElevatorBean offlineElevatorBridgeBoxBean = new OfflineDoorProvider.OfflineElevatorBean();
			offlineElevatorBridgeBoxBean.isBridgeBox = true;
			offlineElevatorBridgeBoxBean.beaconUUID = clientBeaconUUID;
			offlineElevatorBridgeBoxBean.floorHall = floorHall;
			offlineElevatorBridgeBoxBean.floorNo = floorNo;
			// The bridge box starts with no sighting time until isOfflineElevator stamps it on
			// seeing the paired elevator beacon.
			offlineElevatorBridgeBoxBean.bridgeBeaconUpdateTime = 0;

			mOfflineElevatorAuthMap.put(offlineElevatorBridgeBoxBean.beaconUUID, offlineElevatorBridgeBoxBean);
		}
	}

	void putOnlineAuthDataCache(OnlineDoorProvider.OnlineAuthBean authBean) {
		mOnlineAuthMap.put(authBean.beaconUUID, authBean);
	}

	OnlineDoorProvider.OnlineAuthBean getOnlineAuthDataCacheByUUID(String beaconUUID) {
		return mOnlineAuthMap.get(beaconUUID);
	}

	void clearOnlineAuthDataCache(){
		mOnlineAuthMap.clear();
	}

	void putOfflineAuthDataCache(OfflineDoorProvider.OfflineAuthBean authBean) {
		mOfflineAuthMap.put(authBean.beaconUUID, authBean);
	}

	OfflineDoorProvider.OfflineAuthBean getOfflineAuthDataCacheByUUID(String beaconUUID) {
		return mOfflineAuthMap.get(beaconUUID);
	}

	void putOfflineElevatorDataCache(OfflineDoorProvider.OfflineElevatorBean authBean) {
		mOfflineElevatorAuthMap.put(authBean.beaconUUID, authBean);
	}

	OfflineDoorProvider.OfflineElevatorBean getOfflineElevatorDataCacheByUUID(String beaconUUID) {
		return mOfflineElevatorAuthMap.get(beaconUUID);
	}

	/**
	 * Passes both offline maps, including the bridge box entries built at load time, to the
	 * database.
	 */
	void saveOfflineAuthDataToDB(Context context) {
		DBHelper db = DBHelper.getInstance(context);
		db.insertOfflineDoorUserData(mOfflineAuthMap);
		db.insertOfflineElevatorUserData(mOfflineElevatorAuthMap);
	}

	/**
	 * Leaves the password map alone; clearPasswordInfoCache empties that one.
	 */
	void clearOfflineAuthDataCache() {
		mOfflineAuthMap.clear();
		mOfflineElevatorAuthMap.clear();
	}

	void putPasswordInfoCache(OfflineDoorPasswordInfo passwordInfo) {
		mPasswordInfoMap.put(passwordInfo.getGateCode(), passwordInfo);
	}

	/**
	 * Callers pass a community code, as getPwdInfoCacheByUUID does with an auth bean's comCode.
	 */
	OfflineDoorPasswordInfo getPwdInfoCacheByComCode(String comCode) {
		return mPasswordInfoMap.get(comCode);
	}

	void clearPasswordInfoCache() {
		mPasswordInfoMap.clear();
	}

	void putCarLockAuthDataCache(CarLockProvider.CarLockAuthBean authBean) {
		mCarLockAuthMap.put(authBean.deviceName, authBean);
	}

	void removeCarLockAuthDataCacheByName(String deviceName) {
		mCarLockAuthMap.remove(deviceName);
	}

	CarLockProvider.CarLockAuthBean getCarLockAuthDataCacheByName(String deviceName) {
		return mCarLockAuthMap.get(deviceName);
	}

	/**
	 * A car lock is valid if it is owned, or if validTime in epoch milliseconds is still ahead.
	 * Example: validTime = now + 1000 gives true. An unknown name gives false.
	 */
	boolean checkCarLockIsValidAuth(String deviceName) {
		boolean result = false;
		CarLockProvider.CarLockAuthBean car = getCarLockAuthDataCacheByName(deviceName);
		if (car != null) {
			long current = System.currentTimeMillis();
			result = (car.isOwn || car.validTime - current > 0);
		}

		return result;
	}

	void saveCarLockAuthDataToDB(Context context) {
		DBHelper db = DBHelper.getInstance(context);
		db.saveCarLockAuthData(mCarLockAuthMap);
	}

	void clearCarLockAuthDataCache() {
		mCarLockAuthMap.clear();
	}

	/**
	 * The same bean goes under four keys, so a full beacon UUID works for online lookup and the
	 * prefix/suffix pair works for getOfflineAdminAuthBean. Keys shared with another bean are
	 * overwritten.
	 */
	void putAdminAutDataCache(OtherDataProvider.AdminAuthBean bean) {
		mAdminAuthMap.put(bean.comCode, bean);
		mAdminAuthMap.put(bean.RegionId, bean);
		mAdminAuthMap.put(bean.onlinebeaconUUID, bean);
		mAdminAuthMap.put(bean.walkCode, bean);
	}
	
	void clearAdminDataCache(){
		mAdminAuthMap.clear();
	}

	/**
	 * A null input or one starting with "error" leaves all values as they are. Malformed JSON only
	 * prints the stack trace and changes nothing. Each missing or non-integer key falls back to
	 * its own default: 0, 0, 5 and 0.
	 */
	void parsePhoneSetDataFromJsonStr(String str) {
		LogUtils.d(TAG, "load ble phone setting data: " + str);
		if (str != null && !str.startsWith("error")) {
			try {
				JSONObject jsonObject = new JSONObject(str);
				try {
					mManuallyControlRssi = jsonObject.getInt("mcRssi");
				} catch (Exception e) {
					mManuallyControlRssi = 0;
				}
				try {
					mBTDriveAbnormalCount = jsonObject.getInt("btCount");
				} catch (Exception e) {
					mBTDriveAbnormalCount = 0;
				}
				try {
					mSmoothValue = jsonObject.getInt("smoothValue");
				} catch (Exception e) {
					mSmoothValue = 5;
				}
				try {
					mUserControlRssiLevel = jsonObject.getInt("userRssiLevel");
				} catch (Exception e) {
					mUserControlRssiLevel = 0;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * These setters change only memory; nothing here persists them.
	 */
	void setManualControlRssi(int mControlRSSI) {
		mManuallyControlRssi = mControlRSSI;
	}

	void setUserControlRssiLevel(int mControlRSSI) {
		mUserControlRssiLevel = mControlRSSI;
	}

	void setOldUCRL(int oldUCRL) {
		mOldUCRL = oldUCRL;
	}

	void setCountForBTdriveAbnormal(int value) {
		mBTDriveAbnormalCount = value;
	}

	void setSmarDoorAutoMode(boolean smartDoorAutoMode) {
		mSmartDoorAutoMode = smartDoorAutoMode;
	}

	int getManualControlRssi() {
		return mManuallyControlRssi;
	}
	
	int getOldUCRL() {
		return mOldUCRL;
	}

	int getUserControlRssiLevel() {
		return mUserControlRssiLevel;
	}

	int getSmoothValueCache() {
		return mSmoothValue;
	}

	boolean isSmartDoorAutoMode() {
		return mSmartDoorAutoMode;
	}

	OtherDataProvider.AdminAuthBean getOnlineAdminAuthBeanCache(String beaconUUID) {
		return mAdminAuthMap.get(beaconUUID);
	}

	/**
	 * Two lookups must both succeed: the first 5 characters must be an admin key, and the text
	 * from index 32 on must also be an admin key. For a 36-character UUID string that suffix is
	 * the last 4 characters. The string must have at least 32 characters, or substring throws.
	 */
	OtherDataProvider.AdminAuthBean getOfflineAdminAuthBean(String beaconUUID) {
		OtherDataProvider.AdminAuthBean bean = mAdminAuthMap.get(beaconUUID.substring(0, 5));
        
		if (null != bean) {			
			if (null == mAdminAuthMap.get(beaconUUID.substring(32))) {
				bean = null;
			}
		}		

		return bean;
	}

	/**
	 * Updates the cached bean and the database together; a key that is not found changes nothing.
	 */
	void changeCarLockWorkMode(Context context, String macAddress, boolean isAuto) {
		CarLockProvider.CarLockAuthBean carBean = mCarLockAuthMap.get(macAddress);
		if (null != carBean) {
			carBean.isAuto = isAuto;
			DBHelper db = DBHelper.getInstance(context);
			db.changeCarLockWorkModel(macAddress, isAuto);
		}
	}

	/**
	 * Gets the community code from the offline or online auth bean, then looks up the password. It
	 * returns null if either lookup misses.
	 */
	OfflineDoorPasswordInfo getPwdInfoCacheByUUID(String beaconUUID,
			boolean isOfflineDoor) {
		OfflineDoorPasswordInfo pwdInfo = null;
		if (isOfflineDoor) {
			OfflineDoorProvider.OfflineAuthBean offlineBean = getOfflineAuthDataCacheByUUID(beaconUUID);
			if (null == offlineBean) {
				LogUtils.d(TAG, "Can't get community code for getting pwd info as not find offline auth data");
			} else {
				String comCode = offlineBean.comCode;
				pwdInfo = getPwdInfoCacheByComCode(comCode);
			}			
		} else {
			OnlineDoorProvider.OnlineAuthBean onlineBean = getOnlineAuthDataCacheByUUID(beaconUUID);
			if (null == onlineBean) {
				LogUtils.d(TAG, "Can't get community code for getting pwd info as not find online auth data");
			} else {
				String comCode = onlineBean.comCode;
				pwdInfo = getPwdInfoCacheByComCode(comCode);
			}
		}

		return pwdInfo;
	}

	/**
	 * True only for a beacon whose entry is an elevator beacon, not a bridge box. As a side effect
	 * it records the scan time on that beacon's bridge box entry, which
	 * checkDoorPermissionAndSetParam later uses to pick the direction.
	 */
	boolean isOfflineElevator(BleDevice device) {
		boolean isOfflineElevator = false;
		if (device.isBeacon) {
			BleBeacon bleBeacon = (BleBeacon) device;
			if (null != bleBeacon.beaconUUID) {
				OfflineDoorProvider.OfflineElevatorBean offlineElevatorBrideBox = mOfflineElevatorAuthMap
						.get(bleBeacon.beaconUUID.toString());
				if (!(null == offlineElevatorBrideBox || offlineElevatorBrideBox.isBridgeBox)) {	
					// 记录桥接盒信标最近一次被扫描到的时间，用于判断上下行
					OfflineDoorProvider.OfflineElevatorBean offlineElevatorBridgeBox = mOfflineElevatorAuthMap
							.get(offlineElevatorBrideBox.bridgeBoxUUID);
					offlineElevatorBridgeBox.bridgeBeaconUpdateTime = SystemClock.elapsedRealtime();
					isOfflineElevator = true;
				}	
			}
		}

		return isOfflineElevator;
	}

	/**
	 * The flags are reset first so values from an earlier device do not carry over. Checks run in
	 * a fixed priority: online admin, offline admin, offline door, a "CDBL" elevator, then online
	 * rights by name. Only the first match sets its flags. The result is false only on a denial.
	 */
	boolean checkDoorPermissionAndSetParam(String deviceName, BleBeacon bleBeacon, DoorRequestParam param) {
		boolean checkResult = true;
		param.isOfflineDoor = false;
		param.isOfflineLift = false;

		param.isAdminoffline = false;
		param.isAdminonline = false;
		param.AdminWalkCode = "";

		String uuid = bleBeacon.beaconUUID.toString();
		OtherDataProvider.AdminAuthBean rid = getOnlineAdminAuthBeanCache(uuid);		
		if (null != rid) {
			param.isAdminonline = true;
			param.AdminWalkCode = rid.walkCode;
		} else {
			rid = getOfflineAdminAuthBean(uuid);
			if (null != rid) {
				param.isAdminoffline = true;
			} else {
                 // 离线门禁刷卡
				OfflineDoorProvider.OfflineAuthBean offlineBean = getOfflineAuthDataCacheByUUID(uuid);
				if (null != offlineBean) {
					param.isOfflineDoor = true;
					long current = System.currentTimeMillis();
                   // type=4 临时卡
					if (offlineBean.type == 4 && (!(offlineBean.type == 4 && offlineBean.validTime > current))) {
						checkResult = false;
						param.isOfflineValidTime = false;
					} else {
						param.isOfflineValidTime = true;
					}
				} else if (deviceName.contains("CDBL")) {
					OfflineDoorProvider.OfflineElevatorBean offlineElevatorBean = mOfflineElevatorAuthMap.get(uuid);
					if (null == offlineElevatorBean) {
						checkResult = false;
					} else {
						param.isOfflineLift = true;
						long currentTime = SystemClock.elapsedRealtime();
						// If the bridge beacon was seen less than 10000 ms ago, the ride counts as
						// upward and uses floorNo; otherwise it is downward with floorHall.
						// Example: seen 3 s ago means up.
						if (currentTime - offlineElevatorBean.bridgeBeaconUpdateTime < 10000) {/* 上行 */
							param.isOfflineLiftUp = true;
							param.floorCode = offlineElevatorBean.floorNo;
						} else {/* 下行 */
							param.isOfflineLiftUp = false;
							param.floorCode = offlineElevatorBean.floorHall;
						}
					}
				} else {
                   // 在线授权
					OnlineDoorProvider.OnlineAuthBean onlineBean = mOnlineAuthMap.get(uuid);
					if (null == onlineBean) {
						checkResult = false;
					} else {
						// "CDBC" names need carCode and bit value 2 in bitMask; "CDBW" names need
						// walkCode and bit value 1. Example: bitMask 3 allows both, 1 allows
						// walking only. Any other name is refused.
						if (deviceName.contains("CDBC")) {
							if (onlineBean.carCode != null) {
								if ((onlineBean.bitMask & 2) == 0) {
									checkResult = false;
									LogUtils.i(TAG, "no car right");
								}
							} else {
								checkResult = false;
								LogUtils.i(TAG, "no car right");
							}
						} else if (deviceName.contains("CDBW")) {
							if (onlineBean.walkCode != null) {
								if ((onlineBean.bitMask & 1) == 0) {
									checkResult = false;
									LogUtils.i(TAG, "no walk right");
								}
							} else {
								checkResult = false;
								LogUtils.i(TAG, "no walk right");
							}
						} else {
							checkResult = false;
                            LogUtils.i(TAG, "no permission for " + deviceName);
						}
					}
				}
			}
		}

		return checkResult;
	}

	/**
	 * A beacon matches if its UUID is found in the online, offline or elevator maps, or in either
	 * admin lookup, tried in that order. For a match, scanning continues on a click or when RSSI
	 * is above -92: -85 gives true, -92 gives false. A beacon with no match leaves the scan flag
	 * as it was.
	 */
	boolean checkDoorDeviceConCondition(Context context, BleDevice bleDevice, boolean isClick) {
		boolean isConditionMatch = false;

		if (bleDevice.isBeacon) {
			BleBeacon bleBeacon = (BleBeacon) bleDevice;
			if (bleBeacon.beaconUUID != null) {
				String beaconUUID = bleBeacon.beaconUUID.toString();
				if (mOnlineAuthMap.containsKey(beaconUUID)) {
					if (isClick) {
						mNeedContinueScan = true;
					} else {
						if (-92 < bleBeacon.rssi) {
							mNeedContinueScan = true;
						} else {
							mNeedContinueScan = false;
						}
					}

					Utils.myTestLog(context, "Scaned online door: " + bleBeacon.major + " " + bleBeacon.rssi + " " + isClick + " match conditions");

					isConditionMatch = true;
				} else if (mOfflineAuthMap.containsKey(beaconUUID)) {
					if (isClick) {
						mNeedContinueScan = true;
					} else {
						if (-92 < bleBeacon.rssi) {
							mNeedContinueScan = true;
						} else {
							mNeedContinueScan = false;
						}
					}
					Utils.myTestLog(context, "Scaned offline door: " + bleBeacon.major + " " + bleBeacon.rssi + " " + isClick + " match conditions");

					isConditionMatch = true;
				} else if (mOfflineElevatorAuthMap.containsKey(beaconUUID)) {
					if (isClick) {
						mNeedContinueScan = true;
					} else {
						if (-92 < bleBeacon.rssi) {
							mNeedContinueScan = true;
						} else {
							mNeedContinueScan = false;
						}
					}
					Utils.myTestLog(context, "Scaned elevator: " + bleBeacon.major + " " + bleBeacon.rssi + " " + isClick + " match conditions");

					isConditionMatch = true;
				} else if (null != getOnlineAdminAuthBeanCache(beaconUUID)) {
					if (isClick) {
						mNeedContinueScan = true;
					} else {
						if (-92 < bleBeacon.rssi) {
							mNeedContinueScan = true;
						} else {
							mNeedContinueScan = false;
						}
					}
					Utils.myTestLog(context, "Scaned admin online door: " + bleBeacon.major + " " + bleBeacon.rssi + " " + isClick + " match conditions");

					isConditionMatch = true;
				} else if (null != getOfflineAdminAuthBean(beaconUUID)) {
					if (isClick) {
						mNeedContinueScan = true;
					} else {
						if (-92 < bleBeacon.rssi) {
							mNeedContinueScan = true;
						} else {
							mNeedContinueScan = false;
						}
					}

					Utils.myTestLog(context, "Scaned admin offline door: " + bleBeacon.major + " " + bleBeacon.rssi + " " + isClick + " match conditions");

					isConditionMatch = true;
				}
			}
		} else {
			// A non-beacon device matches only if it is connectable and has a service UUID that
			// OtherDataProvider.checkBTServiceUUID accepts. It never touches the scan flag.
			BlePeripheral blePeripheral = (BlePeripheral) bleDevice;
			if (blePeripheral.isConnectable) {
				if (null != blePeripheral.serviceUUID) {
					if (OtherDataProvider.checkBTServiceUUID(blePeripheral.serviceUUID.toString())) {
						isConditionMatch = true;
					}
				}
			}
		}

		return isConditionMatch;
	}

	/**
	 * Reflects the last beacon that matched in checkDoorDeviceConCondition.
	 */
	boolean needContinueScan() {
		return mNeedContinueScan;
	}
}
