/*
 * Builds the byte commands sent to door, lift and car-lock devices, and decides whether a scanned
 * device is one the user may use. Most methods pass straight through to the provider, cache and
 * database objects fetched in the constructor. The door, lift and admin command builders read
 * route flags that checkPermissionContainOffline writes into the request parameter, so that check
 * must run on a parameter before its commands are built. Each command builder draws a message ID
 * from one shared counter. checkDoorDeviceAuthority keeps scan flags that
 * isScanTopermissionsDevice reads later.
 */
package com.zalrotix.smartdoor;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.format.Time;

import com.zalrotix.smartdoor.model.AdminUserData;
import com.zalrotix.smartdoor.model.CarLockData;
import com.zalrotix.smartdoor.model.OfflineDoorDeviceInfo;
import com.zalrotix.smartdoor.model.OfflineDoorPasswordInfo;
import com.zalrotix.smartdoor.model.OfflineUserData;
import com.zalrotix.smartdoor.model.UserData;

import java.util.ArrayList;
import java.util.List;

class DeviceProviderController {
	private final static String TAG = "DeviceProviderController";
	/**
	 * Message types passed to the providers with each command; the disconnect frame writes its own
	 * type at byte 5.
	 */
	static final byte MSG_TYPE_OPEN_DOOR = 0;
	static final byte MSG_TYPE_DISCONNECT = 1;
	static final byte MSG_TYPE_OPEN_LIFT = 2;
	static final byte MSG_TYPE_NET_TIME = 4;
	static final byte MSG_TYPE_USER_ID = 5;
	static final byte MSG_TYPE_PASSWORD = 6;
	
	/**
	 * Last message ID handed out; 0 means none yet, which makes the next getMessageID call start
	 * from a random value.
	 */
	private int mMessageID = 0;
	private Context mContext;
	private DBHelper mDBHelper;
	private OnlineDoorProvider mOnlineDoorPro;
	private OfflineDoorProvider mOfflineDoorPro;
	private CarLockProvider mCarCockPro;
	private SmartBandProvider mSmartBadnPro;
	private OtherDataProvider mOtherDataPro;
	private DataCache mDataCache;
	/**
	 * Written by checkDoorDeviceAuthority: flag 1 for an online door, 2 for an offline door, 3 for
	 * an offline elevator and 5 for either admin door. After a match exactly one is true, and
	 * after a weak signal all are false.
	 */
	private boolean isscantodevice1 =false;
	private boolean isscantodevice2 =false;
	private boolean isscantodevice3 =false;
	private boolean isscantodevice5 =false;
	/**
	 * When true, myTestLog both writes each scan trace to the log and broadcasts it.
	 */
	private boolean debug = true;

	
	DeviceProviderController(Context context) {
		mContext = context;
		mDBHelper = DBHelper.getInstance(mContext);
		mOnlineDoorPro = OnlineDoorProvider.getInstance(mContext);
		mOfflineDoorPro = OfflineDoorProvider.getInstance(mContext);
		mCarCockPro = CarLockProvider.getInstance(mContext);
		mSmartBadnPro = SmartBandProvider.getInstance(mContext);
		mOtherDataPro = OtherDataProvider.getInstance(mContext);
		mDataCache = DataCache.getInstance(mContext);
	}
	/**
	 * The same listener goes to the online-door, car-lock and other-data providers; the
	 * offline-door and smart-band providers get none from here.
	 */
	void setDataChangedListener(OnDataProviderChangedListener listener){
		mOnlineDoorPro.setDataChangedListener(listener);
		mCarCockPro.setDataChangedListener(listener);
		mOtherDataPro.setDataChangedListener(listener);
	}
	/**
	 * The first ID is random in 0..999, and each later call adds one, e.g. 417, 418, 419. If the
	 * random draw or an int wrap yields 0, the next call draws a new random start.
	 */
	private int getMessageID(){
		if(mMessageID==0){
			mMessageID = (int)(Math.random() * 1000);
		}else{
			mMessageID++;
		}
		return mMessageID;
	}
	
	/**
	 * Picks the builder from the flags set by checkPermissionContainOffline, in this order:
	 * offline door with valid time, offline lift, admin offline, admin online, else online door.
	 * An offline door whose time is not valid falls through to the later tests.
	 */
	byte[] getOpenDoorCommondData(DoorRequestParam param, boolean onekey) {
		byte[] resultData;
		if (param.isOfflineDoor && param.isOfflineValidTime){
			if(onekey){
				resultData =  mOfflineDoorPro.getOnekeyOpenOffDoorCommand(param, getMessageID(), MSG_TYPE_OPEN_DOOR);
			}else{
				resultData =  mOfflineDoorPro.getOpenOfflineDoorCommand(param, getMessageID(), MSG_TYPE_OPEN_DOOR);
			}
		}else if(param.isOfflineLift){
			resultData = mOfflineDoorPro.getOfflineLiftCommondData(param, getMessageID(), MSG_TYPE_OPEN_LIFT);
		}else if(param.isAdminoffline){
			resultData =  mOfflineDoorPro.getOpenOfflineDoorCommand(param, getMessageID(), MSG_TYPE_OPEN_DOOR);
		}else if(param.isAdminonline){
			resultData =  mOtherDataPro.getAdminOnlineCommondData(param, getMessageID(), MSG_TYPE_OPEN_DOOR);
		}else{
			// The online builder also gets the cached online authority for the beacon UUID, which
			// may be null if nothing is cached.
			resultData = mOnlineDoorPro.getOpenDoorCommondData(param, mDataCache.getOnlineAuthDataCacheByUUID(param.getBeaconUUID()), getMessageID(), MSG_TYPE_OPEN_DOOR);
		}
		return resultData;
	}
	/**
	 * Returns null when no password record matches the door (see getPasswordInfo), so callers must
	 * handle a missing frame.
	 */
	byte[] getSendUserIdCommandData(DoorRequestParam param) {
		OfflineDoorPasswordInfo info = getPasswordInfo(param);
		if (info == null) {
			return null;
		}
		return mOfflineDoorPro.getSendUserIdCommandData(param, info.getUserId(), getMessageID(), MSG_TYPE_USER_ID);
	}
	/**
	 * Returns null under the same condition as getSendUserIdCommandData.
	 */
	byte[] getSendPasswordCommandData(DoorRequestParam param) {
		OfflineDoorPasswordInfo info = getPasswordInfo(param);
		if (info == null) {
			return null;
		}
		if (param.isOfflineDoor){
			return mOfflineDoorPro.getSendPasswordCommandData(param, info.getPassword(), getMessageID(), MSG_TYPE_PASSWORD);
		}
		return mOfflineDoorPro.getSendPasswordCommandData(param, info.getPassword(), getMessageID(), MSG_TYPE_PASSWORD);
	}
	byte[] getSendNetTimeCommandData(DoorRequestParam param, byte[] netTimeData) {
		return mOfflineDoorPro.getSendNetTimeCommandData(param, getMessageID(), netTimeData, MSG_TYPE_NET_TIME);
	}
	/**
	 * Builds the disconnect frame locally: header 0x23, message ID written from index 1, command
	 * type at 5, two zero bytes at 6 and 7, and end marker 0x24 at 8.
	 */
	byte[] getDisconnectCommondData() {
		byte[] sendData = new byte[20];
		//Header
		sendData[0] = 0x23;
		//MessageID
		Utils.intToByteBigEnded(getMessageID(), sendData, 1);
		//CommondId
		sendData[5] = MSG_TYPE_DISCONNECT;
		//Reserved1
		sendData[6] = 0;
		//Footer
		sendData[7] = 0;
		//Key end
		sendData[8] = 0x24;
		// Only the first 9 bytes form the frame; the rest of the 20-byte buffer is dropped.
		byte[] resultData = new byte[9];
		System.arraycopy(sendData, 0, resultData, 0, 9);

		return resultData;
	}
	
	/**
	 * Sorts a scanned beacon into one access route and records it on param, returning whether the
	 * user may open it. The route flags written here are what getOpenDoorCommondData dispatches
	 * on.
	 */
	boolean checkPermissionContainOffline(String currentName, BleBeacon beacon, DoorRequestParam param) {
		boolean hasPermission = true;
		// Clears the route flags so a flag left from an earlier beacon cannot carry over;
		// isOfflineValidTime and isOfflineLiftUp are written only on their own paths below.
		param.isOfflineDoor = false;
		param.isOfflineLift = false;
		param.isAdminoffline = false;
		param.isAdminonline = false;
		param.AdminWalkCode = "";
		// Admin authority wins: an online admin entry is tested first, then an offline admin
		// entry, before any ordinary door authority.
		OtherDataProvider.AdminAuthBean av = mDataCache.getOnlineAdminAuthBeanCache(beacon.beaconUUID.toString());
		if (av != null) {
			param.isAdminonline = true;
			param.AdminWalkCode = av.walkCode; 
		}else{
			if (mDataCache.getOfflineAdminAuthBean(beacon.beaconUUID.toString()) != null) {
				param.isAdminoffline = true;
			}else{
				OfflineDoorProvider.OfflineAuthBean offOp = mDataCache.getOfflineAuthDataCacheByUUID(beacon.beaconUUID.toString());
				if(offOp != null){
					param.isOfflineDoor = true;
					// Type 0 never expires; type 1 holds while validTime is later than the wall
					// clock in milliseconds. Any other type, or an expired type 1, denies access.
					if(offOp.type == 0){
						param.isOfflineValidTime = true;
					}else if(offOp.type == 1 && offOp.validTime > System.currentTimeMillis()){
						param.isOfflineValidTime = true;
					}else{
						param.isOfflineValidTime = false;
						hasPermission = false;
					}
				}else{
					// Offline elevator authority is looked up only for names containing "CDBL";
					// other names go on to the online authority check.
					if(currentName.contains("CDBL")){
						OfflineDoorProvider.OfflineElevatorBean offEv = mDataCache.getOfflineElevatorDataCacheByUUID(beacon.beaconUUID.toString());
						if (offEv != null) {
							param.isOfflineLift = true;
							// The bridge beacon counts as fresh for 10 seconds of elapsed real
							// time: updated at 5000 ms and checked at 12000 ms gives 7000 < 10000,
							// so floorNo is used; otherwise floorHall.
							if((SystemClock.elapsedRealtime() - offEv.bridgeBeaconUpdateTime) < 10000){
								param.isOfflineLiftUp = true;
								param.setElevatorInfo(offEv.floorNo);
							}else{
								param.isOfflineLiftUp = false;
								param.setElevatorInfo(offEv.floorHall);
							}
						}else{
							hasPermission = false;
						}
					}else{
						OnlineDoorProvider.OnlineAuthBean authData = mDataCache.getOnlineAuthDataCacheByUUID(beacon.beaconUUID.toString());
						if(authData != null){
							// Names containing "CDBC" need a car code and bit 0x2 of bitMask.
							// Names containing "CDBW" need a walk code and bit 0x1. Any other name
							// is denied.
							if(currentName.contains("CDBC")){
								if(authData.carCode != null && (authData.bitMask & 0x2) != 0){
									
								}else{
									hasPermission = false;
									LogUtils.i("litao","no car right");
								}
							}else{
								if(currentName.contains("CDBW")){
									if(authData.walkCode != null && (authData.bitMask & 0x01) != 0){
									
									}else{
										hasPermission = false;
										LogUtils.i("litao","no walk right");
									}
								}else{
									hasPermission = false;
									LogUtils.i(TAG,"no permission for "+currentName);
								}
							}
						}else{
							hasPermission = false;
						}
					}
				}
			}
		}
		return hasPermission;
	}
	
	/**
	 * Decides whether a scanned device may be connected. Beacons are matched by UUID against the
	 * caches in this order: online door, offline door, offline elevator, admin online, admin
	 * offline. A beacon with no UUID or no cache entry is refused and leaves the scan flags
	 * untouched.
	 */
	boolean checkDoorDeviceAuthority(BleDevice device,boolean ignoreRssi) {
		boolean canConnect = true;
		// A weak signal only changes the scan flags; a known device still counts as connectable
		if(device.isBeacon){
			BleBeacon beacon = (BleBeacon)device;
			if(beacon.beaconUUID != null && mDataCache.getOnlineAuthDataCacheByUUID(beacon.beaconUUID.toString()) != null){
				// A signal of -92 or weaker fails unless ignoreRssi is set, e.g. -92 fails and -91
				// passes.
				if(!ignoreRssi && beacon.rssi <= -92 ){
					isscantodevice1=false;
					isscantodevice2=false;
					isscantodevice3=false;
					isscantodevice5=false;
					myTestLog("Scaned online door: " + beacon.major + " " + beacon.rssi + " " + ignoreRssi+" not match conditions");
					return canConnect;
				}
				isscantodevice1 = true;
				isscantodevice2=false;
				isscantodevice3=false;
				isscantodevice5=false;
				myTestLog("Scaned online door: " + beacon.major + " " + beacon.rssi + " " + ignoreRssi+" match conditions");
			}else if(beacon.beaconUUID != null && mDataCache.getOfflineAuthDataCacheByUUID(beacon.beaconUUID.toString()) != null){
				if(!ignoreRssi && beacon.rssi <= -92){
					isscantodevice1=false;
					isscantodevice2=false;
					isscantodevice3=false;
					isscantodevice5=false;
					myTestLog("Scaned offline door: " + beacon.major + " " + beacon.rssi + " " + ignoreRssi+" not match conditions");
					return canConnect;
				}
				isscantodevice1 = false;
				isscantodevice2=true;
				isscantodevice3=false;
				isscantodevice5=false;
				myTestLog("Scaned offline door: " + beacon.major + " " + beacon.rssi + " " + ignoreRssi+" match conditions");
			}else if(beacon.beaconUUID != null && mDataCache.getOfflineElevatorDataCacheByUUID(beacon.beaconUUID.toString()) != null){
				if(!ignoreRssi && beacon.rssi <= -92){
					isscantodevice1=false;
					isscantodevice2=false;
					isscantodevice3=false;
					isscantodevice5=false;
					myTestLog("Scaned elevator: " + beacon.major + " " + beacon.rssi + " " + ignoreRssi+" not match conditions");
					return canConnect;
				}
				isscantodevice1=false;
				isscantodevice2=false;
				isscantodevice3 = true;
				isscantodevice5=false;
				myTestLog("Scaned elevator: " + beacon.major + " " + beacon.rssi + " " + ignoreRssi+" match conditions");
			}else if(beacon.beaconUUID != null){
				// Admin online and admin offline doors both set flag 5.
				if(mDataCache.getOnlineAdminAuthBeanCache(beacon.beaconUUID.toString()) != null){
					LogUtils.i(TAG, "Admin online door!");
					if(!ignoreRssi && beacon.rssi <= -92){
						isscantodevice1=false;
						isscantodevice2=false;
						isscantodevice3=false;
						isscantodevice5=false;
						myTestLog("Scaned admin online door:　" + beacon.major + " " + beacon.rssi + " " + ignoreRssi+" not match conditions");
						return canConnect;
					}
					isscantodevice1=false;
					isscantodevice2=false;
					isscantodevice3=false;
					isscantodevice5=true;
					myTestLog("Scaned admin online door: " + beacon.major + " " + beacon.rssi + " " + ignoreRssi+" match conditions");
				}else if(mDataCache.getOfflineAdminAuthBean(beacon.beaconUUID.toString()) != null){
					LogUtils.i(TAG, "Admin offline door!");
					if(!ignoreRssi && beacon.rssi <= -92){
						isscantodevice1=false;
						isscantodevice2=false;
						isscantodevice3=false;
						isscantodevice5=false;
						myTestLog("Scaned admin offline door: " + beacon.major + " " + beacon.rssi + " "+ ignoreRssi+" not match conditions");
						return canConnect;
					}
					isscantodevice1 = false;
					isscantodevice2=false;
					isscantodevice3=false;
					isscantodevice5=true;
					myTestLog("Scaned admin offline door: " + beacon.major + " " + beacon.rssi + " " + ignoreRssi+" match conditions");
				}else{
					canConnect = false;
				}
			}else{
				canConnect = false;
			}
		}else{
			// Anything that is not a beacon is treated as a peripheral and accepted only if it is
			// connectable and its service UUID passes OtherDataProvider.checkBTServiceUUID.
			BlePeripheral peri = (BlePeripheral)device;
			if(peri.isConnectable && peri.serviceUUID != null && OtherDataProvider.checkBTServiceUUID(peri.serviceUUID.toString())){
				
			}else{
				canConnect = false;
			}
		}
		return canConnect;
	}

	/**
	 * Clears the in-memory online and offline door authority, then the door authority kept by
	 * DBHelper.
	 */
	void clearAllUserData() {
		mDataCache.clearOnlineAuthDataCache();
		mDataCache.clearOfflineAuthDataCache();
		mDBHelper.clearAllDoorAuthData();
	}
	
	public interface OnDataProviderChangedListener extends BluetoothLEService.OnDataProviderChangedListener{
		public void onUUIDChanged();
		public void onCarLockUsrDataChanged();
		public void onPhoneSettingChanged(int settingType);
	}

	void saveAuthorData(ArrayList<UserData> authorOnlineList) {
		mOnlineDoorPro.saveOnlineAuthData(mContext, authorOnlineList);
	}

	/**
	 * Ordinary door authority is wiped before the admin data is stored.
	 */
	void saveAdminAuthorData(AdminUserData adminAuthor) {
		clearAllUserData();
		mOtherDataPro.saveAdminAuthorData(mContext, adminAuthor);
	}
	
	void clearAdminAuthorData(){
		mOtherDataPro.clearAdminAuthorData(mContext);
	}

	void saveOfflineAuthorData(ArrayList<OfflineUserData> authorOfflineList) {
		mOfflineDoorPro.saveOfflineAuthData(mContext, authorOfflineList);
	}

	void clearOfflineAuthorData() {
		mOfflineDoorPro.clearOfflineAuthorData(mContext);
	}

	void saveCarLockOwnAuthorData(ArrayList<CarLockData> authorCarDataList) {
		mCarCockPro.saveCarLockAuthData(mContext, authorCarDataList);
	}

	void saveCarLockShareAuthorData(ArrayList<CarLockData> authorCarDataList) {
		mCarCockPro.saveCarLockAuthData(mContext, authorCarDataList);
	}

	void setManualControlRssi(int rssiLevel) {
		mOtherDataPro.setManualControlRssi(mContext, rssiLevel);
	}

	int getManualControlRssi() {
		return mDataCache.getManualControlRssi();
	}

	void serUserControlRssiLevel(int rssiLevel) {
		mOtherDataPro.setUserControlRssiLevel(mContext, rssiLevel);
	}

	int getUserControlRssiLevel() {
		return mDataCache.getUserControlRssiLevel();
	}
	void initUserControlRssiLevel(){
		mOtherDataPro.initUserControlRssiLevel(mContext);
	}
	void setCountForBTdriveAbnormal(int mFlagBTdriveAbnormal) {
		mOtherDataPro.setCountForBTdriveAbnormal(mContext, mFlagBTdriveAbnormal);
	}
	void setBlePhoneSettingData(String phoneSettingData) {
		mOtherDataPro.setBlePhoneSettingData(mContext, phoneSettingData);
	}

	void setHaveCarRightV_2(boolean haveCarRightV_2) {
		mOnlineDoorPro.setHaveCarRightV_2(haveCarRightV_2);
	}

	int getSmoothVaule() {
		return mDataCache.getSmoothValueCache();
	}

	boolean checkCarLockNameAndUUID(String deviceName,
			BlePeripheral peripheral) {
		return mCarCockPro.checkCarLockNameAndUUID(deviceName,peripheral);
	}

	QKBleProfile.CarLockState checkIsNeedConnectCarLock(BlePeripheral self) {
		return CarLockProvider.checkCarLockConAuth(mContext, self);
	}

	boolean isActivateSbandDevice(String majorDeviceName) {
		return mSmartBadnPro.isActivateSbandDevice(majorDeviceName);
	}

	boolean isSmartPerBind(String devName) {
		return mSmartBadnPro.isSmartPerBind(devName);
	}

	boolean checkOfflineElevatorUUID(BleDevice device) {
		return mDataCache.isOfflineElevator(device);
	}

	void saveActivateBindDeviceMac(int major, String connectMacAddr) {
		mSmartBadnPro.saveActivateBindDeviceMac(major, connectMacAddr);
	}

	void saveBindDeviceMac(int major, String devMac) {
		mSmartBadnPro.saveBindDeviceMac(major, devMac);
	}

	void removeBindDeviceMac(int major, String devMac) {
		mSmartBadnPro.removeBindDeviceMac(major, devMac);
	}

	void changeCarLockDeviceWorkMode(String mCarLockDeviceName,
			boolean workMode) {
		mDataCache.changeCarLockWorkMode(mContext, mCarLockDeviceName, workMode);
	}

	/**
	 * False when the name has no cached car-lock entry.
	 */
	boolean getCarLockDeviceWorkMode(String mCarLockDeviceName) {
		CarLockProvider.CarLockAuthBean bean = mDataCache.getCarLockAuthDataCacheByName(mCarLockDeviceName);
		return bean != null && bean.isAuto;
	}

	byte[] getCarLockPasswordCheckCommondData(boolean reqFromAuThthread,String mCarLockDeviceName) {
		return mCarCockPro.getCarLockPasswordCheckCommondData(reqFromAuThthread,mCarLockDeviceName, getMessageID());
	}

	/**
	 * Copies the lock data into a new authority bean and stores it in the cache first, then in the
	 * database.
	 */
	void addNewBindCarLockInfoAndSaveToFile(CarLockData carData) {
		CarLockProvider.CarLockAuthBean bean = new CarLockProvider.CarLockAuthBean();
		bean.deviceName = carData.getDeviceName();
		bean.userID = carData.getUserID();
		bean.isOwn = carData.isOwn();
		bean.isAuto = carData.isAuto();
		bean.validTime = carData.getValidTime();
		mDataCache.putCarLockAuthDataCache(bean);
		mDBHelper.insertOneCarLock(bean);
		
	}

	/**
	 * The value is used as the name key for both the cache and the database removal.
	 */
	void removeUnBindCarLockInfoAndSaveToFile(String deviceMac) {
		mDataCache.removeCarLockAuthDataCacheByName(deviceMac);
		mDBHelper.removeOneCarLock(deviceMac);
		
	}
	/**
	 * Returns null when the name has no cached entry; otherwise a new CarLockData built from the
	 * cached bean's fields.
	 */
	CarLockData getCarLockDataByDeviceName(String devName) {
		CarLockProvider.CarLockAuthBean bean = mDataCache.getCarLockAuthDataCacheByName(devName);
		if (bean == null) {
			return null;
		}
		CarLockData data = new CarLockData();
		data.setDeviceName(bean.deviceName);
		data.setUserID(bean.userID);
		data.setOwn(bean.isOwn);
		data.setAutoFlag(bean.isAuto);
		data.setValidTime(bean.validTime);
		return data;
	}

	byte[] getCarLockModifyPasswordCommondData(String newPassword) {
		return mCarCockPro.getCarLockModifyPasswordCommondData(newPassword, getMessageID());
	}
	byte[] getCarLockManualControlCommondData(String mode) {
		return mCarCockPro.getCarLockManualControlCommondData(mode, getMessageID());
	}
	
	byte[] getCarLockModelCommondData(String mode) {
		return mCarCockPro.getCarLockModelCommondData(mode, getMessageID());
	}
	byte[] getCarLockResetPasswordCommondData(String type, String password) {
		return mCarCockPro.getCarLockResetPasswordCommondData(type, password, getMessageID());
	}
	/**
	 * False when the name has no cached entry.
	 */
	boolean checkIsUsrOwnCarLock(String devName) {
		CarLockProvider.CarLockAuthBean bean = mDataCache.getCarLockAuthDataCacheByName(devName);
		return bean != null && bean.isOwn;
	}
	boolean checkCarLockDeviceInOwnOrShareDatas(String usrDeviceName) {
		return mDataCache.checkCarLockIsValidAuth(usrDeviceName);
	}

	void saveOfflinPasswrodInfo(
			List<OfflineDoorPasswordInfo> offlinePassWordList) {
		mOfflineDoorPro.savePasswrodInfo(mContext, offlinePassWordList);
	}

	String getVisitorPassword(int total, String userId, int index,
			int expireDays, byte[] ownerPwdByteArray) {
		return mOfflineDoorPro.getVisitorPassword(total,userId,index,expireDays,ownerPwdByteArray);
	}

	List<OfflineDoorPasswordInfo> getOwnerPasswordInfo() {
		return mDBHelper.getPasswordInfos();
	}
	/**
	 * An offline door is looked up by its beacon UUID. Any other door is looked up through the
	 * comCode of its cached online authority, so the result is null when that authority is
	 * missing.
	 */
	OfflineDoorPasswordInfo getPasswordInfo(DoorRequestParam param){
		OfflineDoorPasswordInfo info = null;
		if(param.isOfflineDoor){
			info = mDataCache.getPwdInfoCacheByUUID(param.getBeaconUUID(), true);
		}else{
			OnlineDoorProvider.OnlineAuthBean uad = mDataCache.getOnlineAuthDataCacheByUUID(param.getBeaconUUID());
			if(uad != null){
				info = mDataCache.getPwdInfoCacheByComCode(uad.comCode);
			}
		}
		return info;
	}

	void clearOwnerPasswordInfo() {
		mOfflineDoorPro.clearUserPasswordInfo(mContext);
	}

	int updateOwnerPassword(String newPassword, String validity,
			String userId, boolean
					updateUserValidityAndMasterPassword) {
		return mOfflineDoorPro.updateUserPasswordInfo(mContext,userId,validity,newPassword,updateUserValidityAndMasterPassword);
	}

	void saveOfflineDeviceInfo(List<OfflineDoorDeviceInfo> offlineDeciceList) {
		mOfflineDoorPro.saveOfflineDeviceInfo(mContext, offlineDeciceList);
		
	}

	void saveActiveDevice(OfflineDoorDeviceInfo device) {
		mDBHelper.saveActiveDevice(device);
		
	}

	int updateOfflineDeviceName(String beaconUuid, String beaconMac,
			String deviceName) {
		return mDBHelper.updateSDKDeviceName(beaconUuid,beaconMac,deviceName);
	}

	List<OfflineDoorDeviceInfo> getOfflineDeviceInfo() {
		return mDBHelper.getSDKDeviceInfo();
	}

	void setSmartDoorWorkMode(boolean workMode) {
		mOtherDataPro.setSmartDoorWorkMode(mContext, workMode);
	}

	boolean isSmartDoorAutoMode() {
		return mDataCache.isSmartDoorAutoMode();
	}

	/**
	 * True only if the latest matched beacon in checkDoorDeviceAuthority had a signal strong
	 * enough or ignored.
	 */
	public boolean isScanTopermissionsDevice(){
		return isscantodevice1 || isscantodevice2 || isscantodevice3 || isscantodevice5;
	}
	
	/**
	 * Does nothing unless debug is set.
	 */
	private void myTestLog(String log){
		if(debug){
			LogUtils.i("litao", log);
			sendLogTraceBroadcast(log);
		}
	}
	private void sendLogTraceBroadcast(String log){
		Time current = new Time();
		current.setToNow();
		Intent aIntent = new Intent("com.zalrotix.ZALROTIX_ACTION_BLE_RUNNING_LOG_TRACE");
		// Fields are not zero-padded, so 9:05:07 shows as "9:5.7:" before the message.
		aIntent.putExtra("log", current.hour+":"+current.minute+"."+current.second+":"+log);
		mContext.sendBroadcast(aIntent);
	}
}
