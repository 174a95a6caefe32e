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

/**
 * Facade over the door, car-lock, band and admin providers. It builds outgoing command packets,
 * gives each one a message ID, and decides whether a scanned device may be used.
 */
class DeviceProviderController {
	private final static String TAG = "DeviceProviderController";
	static final byte MSG_TYPE_OPEN_DOOR = 0;
	static final byte MSG_TYPE_DISCONNECT = 1;
	static final byte MSG_TYPE_OPEN_LIFT = 2;
	static final byte MSG_TYPE_NET_TIME = 4;
	static final byte MSG_TYPE_USER_ID = 5;
	static final byte MSG_TYPE_PASSWORD = 6;
	
	private int mMessageID = 0;
	private Context mContext;
	private DBHelper mDBHelper;
	private OnlineDoorProvider mOnlineDoorPro;
	private OfflineDoorProvider mOfflineDoorPro;
	private CarLockProvider mCarCockPro;
	private SmartBandProvider mSmartBadnPro;
	private OtherDataProvider mOtherDataPro;
	private boolean isscantodevice1 =false;
	private boolean isscantodevice2 =false;
	private boolean isscantodevice3 =false;
	private boolean isscantodevice5 =false;
	private boolean debug = true;

	
	DeviceProviderController(Context context) {
		mContext = context;
		mDBHelper = DBHelper.getInstance(mContext);
		mOnlineDoorPro = OnlineDoorProvider.getInstance(mContext);
		mOfflineDoorPro = OfflineDoorProvider.getInstance(mContext);
		mCarCockPro = CarLockProvider.getInstance(mContext);
		mSmartBadnPro = SmartBandProvider.getInstance(mContext);
		mOtherDataPro = OtherDataProvider.getInstance(mContext);
	}
	void setDataChangedListener(OnDataProviderChangedListener listener){
		mOnlineDoorPro.setDataChangedListener(listener);
		mCarCockPro.setDataChangedListener(listener);
		mOtherDataPro.setDataChangedListener(listener);
	}
	/**
	 * The first call seeds a random start in 0..999, and later calls count up from it (e.g. 417,
	 * 418, 419). A result of 0 makes the next call reseed instead of incrementing, and so does
	 * wrapping to 0 after int overflow.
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
	 * The flags read here are set by checkPermissionContainOffline, so that must run first for the
	 * same param. An offline door whose time has expired falls through these checks to the online
	 * command. Each branch draws exactly one message ID.
	 */
	byte[] getOpenDoorCommondData(QBLERequestParam param, boolean onekey) {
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
			resultData = mOnlineDoorPro.getOpenDoorCommondData(param, getMessageID(), MSG_TYPE_OPEN_DOOR);
		}
		return resultData;
	}
	byte[] getSendUserIdCommandData(QBLERequestParam param) {
		return mOfflineDoorPro.getSendUserIdCommandData(param, getMessageID(), MSG_TYPE_USER_ID);
	}
	byte[] getSendPasswordCommandData(QBLERequestParam param) {
		if (param.isOfflineDoor){
			return mOfflineDoorPro.getSendPasswordCommandData(param, getMessageID(), MSG_TYPE_PASSWORD);
		}
		// Online doors also take their password info from the offline provider.
		return mOnlineDoorPro.getSendPasswordCommandData(param, getMessageID(), mOfflineDoorPro.getPasswordInfo());
	}
	byte[] getSendNetTimeCommandData(QBLERequestParam param, byte[] netTimeData) {
		return mOfflineDoorPro.getSendNetTimeCommandData(param, getMessageID(), netTimeData, MSG_TYPE_NET_TIME);
	}
	/**
	 * Layout is 9 bytes: 0x23 header, big-endian message ID written from byte 1, command at byte
	 * 5, reserved and footer zero, and 0x24 closing at byte 8. The 20-byte buffer is trimmed to
	 * those 9.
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
		byte[] resultData = new byte[9];
		System.arraycopy(sendData, 0, resultData, 0, 9);

		return resultData;
	}
	
	/**
	 * Every mode flag except isOfflineValidTime is reset first, so a previous beacon's result does
	 * not carry over. Lookup priority: online admin, offline admin, offline door, then the device
	 * name decides. CDBL means offline elevator. CDBC means car, which needs a carCode and bit
	 * 0x2. CDBW means walk, which needs a gateCode and bit 0x1.
	 */
	boolean checkPermissionContainOffline(String currentName, BleBeacon beacon, QBLERequestParam param) {
		boolean hasPermission = true;
		param.isOfflineDoor = false;
		param.isOfflineLift = false;
		param.isAdminoffline = false;
		param.isAdminonline = false;
		param.AdminGateCode = "";
		OtherDataProvider.AdminValue av = mOtherDataPro.getOnlineAdminValue(beacon.beaconUUID);
		if (av != null) {
			param.isAdminonline = true;
			param.AdminGateCode = av.gateCode; 
		}else{
			if (mOtherDataPro.getOfflineAdminValue(beacon.beaconUUID) != null) {
				param.isAdminoffline = true;
			}else{
				OfflineDoorProvider.OfflineValue offOp = mOfflineDoorPro.getOfflineValue(beacon.beaconUUID.toString());
				if(offOp != null){
					param.isOfflineDoor = true;
					// Type 0 never expires. Type 1 is valid only while validTime, in wall-clock
					// ms, is still ahead. Any other type is denied.
					if(offOp.type == 0){
						param.isOfflineValidTime = true;
					}else if(offOp.type == 1 && offOp.validTime > System.currentTimeMillis()){
						param.isOfflineValidTime = true;
					}else{
						param.isOfflineValidTime = false;
						hasPermission = false;
					}
				}else{
					if(currentName.contains("CDBL")){
						OfflineDoorProvider.OfflineElevatorValue offEv = mOfflineDoorPro.getOfflineElevatorValue(beacon.beaconUUID.toString());
						if (offEv != null) {
							param.isOfflineLift = true;
							// If the bridge beacon was seen within the last 10 s of monotonic
							// uptime, the request targets floorNo. Otherwise it targets floorHall.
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
						OnlineDoorProvider.UserAuthData authData = mOnlineDoorPro.getUserAuthData(beacon.beaconUUID.toString());
						if(authData != null){
							if(currentName.contains("CDBC")){
								if(authData.carCode != null && (authData.bitMask & 0x2) != 0){
									
								}else{
									hasPermission = false;
									LogUtils.i("litao","no car right");
								}
							}else{
								if(currentName.contains("CDBW")){
									if(authData.gateCode != null && (authData.bitMask & 0x01) != 0){
									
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
	 * Returns true for any known beacon, whatever its signal, and for a connectable peripheral
	 * whose service UUID is recognised. The RSSI test (at or below -92 dBm counts as weak) only
	 * decides which scan flag is left set.
	 */
	boolean checkDoorDeviceAuthority(BleDevice device,boolean ignoreRssi) {
		boolean canConnect = true;
		// A weak signal only changes the scan flags; a known device still counts as connectable
		if(device.isBeacon){
			BleBeacon beacon = (BleBeacon)device;
			if(beacon.beaconUUID != null && mOnlineDoorPro.getUserAuthData(beacon.beaconUUID.toString()) != null){
				if(!ignoreRssi && beacon.rssi <= -92 ){
					isscantodevice1=false;
					isscantodevice2=false;
					isscantodevice3=false;
					isscantodevice5=false;
					myTestLog("Scaned online door: " + beacon.major + " " + beacon.rssi + " " + ignoreRssi+" not match conditions");
					return canConnect;
				}
				// Exactly one scan flag is set per strong match: 1 online door, 2 offline door, 3
				// elevator, 5 admin door.
				isscantodevice1 = true;
				isscantodevice2=false;
				isscantodevice3=false;
				isscantodevice5=false;
				myTestLog("Scaned online door: " + beacon.major + " " + beacon.rssi + " " + ignoreRssi+" match conditions");
			}else if(beacon.beaconUUID != null && mOfflineDoorPro.getOfflineValue(beacon.beaconUUID.toString()) != null){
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
			}else if(beacon.beaconUUID != null && mOfflineDoorPro.getOfflineElevatorValue(beacon.beaconUUID.toString()) != null){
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
				if(mOtherDataPro.getOnlineAdminValue(beacon.beaconUUID) != null){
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
				}else if(mOtherDataPro.getOfflineAdminValue(beacon.beaconUUID) != null){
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
					// An unrecognised beacon leaves the scan flags as the previous call set them.
					canConnect = false;
				}
			}else{
				canConnect = false;
			}
		}else{
			BlePeripheral peri = (BlePeripheral)device;
			if(peri.isConnectable && peri.serviceUUID != null && mOtherDataPro.lookupServicesUUID(peri.serviceUUID.toString())){
				
			}else{
				canConnect = false;
			}
		}
		return canConnect;
	}

	void clearAllUserData() {
		mOnlineDoorPro.clearAllUserData();
		mOfflineDoorPro.clearAllUserData();
		mDBHelper.clearAllDoorAuthData();
	}
	
	public interface OnDataProviderChangedListener{
		public void onUUIDChanged();
		public void onCarLockUsrDataChanged();
		public void onPhoneSettingChanged(int settingType);
	}

	void saveAuthorData(ArrayList<UserData> authorOnlineList) {
		mOnlineDoorPro.saveAuthorData(authorOnlineList);
	}

	void saveAdminAuthorData(AdminUserData adminAuthor) {
		// All door user data is wiped before admin data is stored, so the two kinds are not held
		// together.
		clearAllUserData();
		mOtherDataPro.saveAdminAuthorData(adminAuthor);
	}
	
	void clearAdminAuthorData(){
		mOtherDataPro.clearAdminAuthorData();
	}

	void saveOfflineAuthorData(ArrayList<OfflineUserData> authorOfflineList) {
		mOfflineDoorPro.saveAuthorData(authorOfflineList);
	}

	void clearOfflineAuthorData() {
		mOfflineDoorPro.clearOfflineAuthorData();
	}

	void saveCarLockOwnAuthorData(ArrayList<CarLockData> authorCarDataList) {
		mCarCockPro.saveCarLockOwnAuthorData(authorCarDataList);
	}

	void saveCarLockShareAuthorData(ArrayList<CarLockData> authorCarDataList) {
		mCarCockPro.saveCarLockShareAuthorData(authorCarDataList);
	}

	void setManualControlRssi(int rssiLevel) {
		mOtherDataPro.setManualControlRssi(rssiLevel);
	}

	int getManualControlRssi() {
		return mOtherDataPro.getManualControlRssi();
	}

	void serUserControlRssiLevel(int rssiLevel) {
		mOtherDataPro.setUserControlRssiLevel(rssiLevel);
	}

	int getUserControlRssiLevel() {
		return mOtherDataPro.getUserControlRssiLevel();
	}
	void initUserControlRssiLevel(){
		mOtherDataPro.initUserControlRssiLevel();
	}
	void setCountForBTdriveAbnormal(int mFlagBTdriveAbnormal) {
		mOtherDataPro.setCountForBTdriveAbnormal(mFlagBTdriveAbnormal);
	}
	void setBlePhoneSettingData(String phoneSettingData) {
		mOtherDataPro.setBlePhoneSettingData(phoneSettingData);
	}

	void setHaveCarRightV_2(boolean haveCarRightV_2) {
		mOnlineDoorPro.setHaveCarRightV_2(haveCarRightV_2);
	}

	int getSmoothVaule() {
		return mOtherDataPro.getSmoothVaule();
	}

	boolean checkCarLockNameAndUUID(String deviceName,
			BlePeripheral peripheral) {
		return mCarCockPro.checkCarLockNameAndUUID(deviceName,peripheral);
	}

	QKBleProfile.CarLockState checkIsNeedConnectCarLock(BlePeripheral self) {
		return mCarCockPro.checkIsNeedConnectCarLock(self);
	}

	boolean isActivateSbandDevice(String majorDeviceName) {
		return mSmartBadnPro.isActivateSbandDevice(majorDeviceName);
	}

	boolean isSmartPerBind(String devName) {
		return mSmartBadnPro.isSmartPerBind(devName);
	}

	boolean checkOfflineElevatorUUID(BleDevice device) {
		return mOfflineDoorPro.checkOfflineElevatorUUID(device);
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
		mCarCockPro.changeCarLockDeviceWorkMode(mCarLockDeviceName, workMode);
	}

	boolean getCarLockDeviceWorkMode(String mCarLockDeviceName) {
		return mCarCockPro.getCarLockDeviceWorkMode(mCarLockDeviceName);
	}

	byte[] getCarLockPasswordCheckCommondData(boolean reqFromAuThthread,String mCarLockDeviceName) {
		return mCarCockPro.getCarLockPasswordCheckCommondData(reqFromAuThthread,mCarLockDeviceName, getMessageID());
	}

	void addNewBindCarLockInfoAndSaveToFile(CarLockData carData) {
		mCarCockPro.addNewBindCarLockInfoAndSaveToFile(carData);
		
	}

	void removeUnBindCarLockInfoAndSaveToFile(String deviceMac) {
		mCarCockPro.removeUnBindCarLockInfoAndSaveToFile(deviceMac);
		
	}
	CarLockData getCarLockDataByDeviceName(String devName) {
		return mCarCockPro.getCarLockDataByDeviceName(devName);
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
	boolean checkIsUsrOwnCarLock(String devName) {
		return mCarCockPro.checkIsUsrOwnCarLock(devName);
	}
	boolean checkCarLockDeviceInOwnOrShareDatas(String usrDeviceName) {
		return mCarCockPro.checkCarLockDeviceInOwnOrShareDatas(usrDeviceName);
	}

	void saveOfflinPasswrodInfo(
			List<OfflineDoorPasswordInfo> offlinePassWordList) {
		mOfflineDoorPro.saveOfflinPasswrodInfo(offlinePassWordList);
	}

	String getVisitorPassword(int total, String userId, int index,
			int expireDays, byte[] ownerPwdByteArray) {
		return mOfflineDoorPro.getVisitorPassword(total,userId,index,expireDays,ownerPwdByteArray);
	}

	List<OfflineDoorPasswordInfo> getOwnerPasswordInfo() {
		return mOfflineDoorPro.getOwnerPasswordInfo();
	}
	OfflineDoorPasswordInfo getPasswordInfo(QBLERequestParam param){
		OfflineDoorPasswordInfo info = null;
		if(param.isOfflineDoor){
			info = mOfflineDoorPro.getPasswordInfo(param.getBeaconUUID());
		}else{
			OnlineDoorProvider.UserAuthData uad = mOnlineDoorPro.getUserAuthData(param.getBeaconUUID());
			if(uad != null){
				info = mOfflineDoorPro.getPwdInfoByComCode(uad.comCode);
			}
		}
		return info;
	}

	void clearOwnerPasswordInfo() {
		mOfflineDoorPro.clearUserPasswordInfo();
	}

	int updateOwnerPassword(String newPassword, String validity,
			String userId, boolean
					updateUserValidityAndMasterPassword) {
		return mOfflineDoorPro.updateUserPasswordInfo(newPassword,validity,userId,updateUserValidityAndMasterPassword);
	}

	void saveOfflineDeviceInfo(List<OfflineDoorDeviceInfo> offlineDeciceList) {
		mOfflineDoorPro.saveOfflineDeviceInfo(offlineDeciceList);
		
	}

	void saveActiveDevice(OfflineDoorDeviceInfo device) {
		mOfflineDoorPro.saveActiveDevice(device);
		
	}

	int updateOfflineDeviceName(String beaconUuid, String beaconMac,
			String deviceName) {
		return mOfflineDoorPro.updateOfflineDeviceName(beaconUuid,beaconMac,deviceName);
	}

	List<OfflineDoorDeviceInfo> getOfflineDeviceInfo() {
		return mOfflineDoorPro.getOfflineDeviceInfo();
	}

	void setSmartDoorWorkMode(boolean workMode) {
		mOtherDataPro.setSmartDoorWorkMode(workMode);
	}

	boolean isSmartDoorAutoMode() {
		return mOtherDataPro.isSmartDoorAutoMode();
	}

	/**
	 * Reflects only the most recent recognised beacon passed to checkDoorDeviceAuthority. It is
	 * false if that beacon was weak and rssi was not ignored.
	 */
	public boolean isScanTopermissionsDevice(){
		return isscantodevice1 || isscantodevice2 || isscantodevice3 || isscantodevice5;
	}
	
	/**
	 * With debug set to true, every call both logs and sends a broadcast.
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
		// Fields are not zero-padded, e.g. 9:5.7:message.
		aIntent.putExtra("log", current.hour+":"+current.minute+"."+current.second+":"+log);
		mContext.sendBroadcast(aIntent);
	}
}
