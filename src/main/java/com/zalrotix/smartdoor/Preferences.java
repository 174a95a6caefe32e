/*
 * Wraps one SharedPreferences file as a process-wide singleton holding the SDK's flags, RSSI
 * settings, bound device addresses, phone settings JSON and admin authorization JSON. Each setter
 * writes one key with apply(), so the value is visible to readers at once while the disk write
 * happens in the background; each getter reads the same key with a fixed default when it is
 * absent. OtherDataProvider calls the setters alongside its DataCache updates.
 */
package com.zalrotix.smartdoor;

import android.content.Context;
import android.content.SharedPreferences;

class Preferences {

	private SharedPreferences mSharedPreferences;

	/**
	 * Same text as QKBleAttributes.PREFS_PRIVATE; the two must stay equal for both to name this
	 * file.
	 */
	private static final String PRE_FILE_NAME = "7kers_BLE_DATA";
	private static Preferences mSharedPreUtil;
	private Preferences(Context context) {
		// MODE_MULTI_PROCESS asks Android to reload the file from disk when getSharedPreferences
		// is called again, but the singleton calls it only once per instance.
		mSharedPreferences = context.getSharedPreferences(PRE_FILE_NAME, Context.MODE_MULTI_PROCESS);
	}

	/**
	 * The first call fixes which Context opens the file; contexts passed on later calls are
	 * ignored.
	 */
	public static Preferences getInstance(Context paramContext) {
		if (mSharedPreUtil == null) {
			mSharedPreUtil = new Preferences(paramContext);
		}
		return mSharedPreUtil;
	}

	public void saveSDKRunFlag(boolean isRun) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(QKBleAttributes.KEY_SDK_Run_Flag, isRun).apply();
	}

	public boolean getSDKRunFlag() {
		return mSharedPreferences.getBoolean(QKBleAttributes.KEY_SDK_Run_Flag, false);
	}

	public void setManualControlRssi(int rssi) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(QKBleAttributes.KEY_User_Manually_Control_Rssi, rssi).apply();
	}

	public int getManualControlRssi() {
		// Returns 0 when nothing has been stored yet.
		return mSharedPreferences.getInt(QKBleAttributes.KEY_User_Manually_Control_Rssi, 0);
	}

	public void setUserControlRssiLevel(int level) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(QKBleAttributes.KEY_User_Set_Rssi_Level_Data, level).apply();
	}

	public int getUserControlRssiLevel() {
		return mSharedPreferences.getInt(QKBleAttributes.KEY_User_Set_Rssi_Level_Data, 0);
	}

	public void setCountForBTdriveAbnormal(int count) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(QKBleAttributes.KEY_SDK_BT_Drive_Abnormal_Count, count).apply();
	}

	public int getConutForBtdriveAbnormal() {
		return mSharedPreferences.getInt(QKBleAttributes.KEY_SDK_BT_Drive_Abnormal_Count, 0);
	}

	public void setBlePhoneSettingData(String gjson) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(QKBleAttributes.KEY_User_Set_Phone_Setting_Data, gjson).apply();
	}

	public String getBlePhoneSettingData() {
		// Returns null until setBlePhoneSettingData has stored a string.
		return mSharedPreferences.getString(QKBleAttributes.KEY_User_Set_Phone_Setting_Data, null);
	}

	public void setHaveCarRightV_2(boolean haveright) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(QKBleAttributes.KEY_User_Set_Have_Car_Right, haveright).apply();
	}

	public boolean isHaveCarRightV_2() {
		// Defaults to true: a user with no stored value is treated as having the right.
		return mSharedPreferences.getBoolean(QKBleAttributes.KEY_User_Set_Have_Car_Right, true);
	}

	public void saveActivateBindDeviceMac(String deviceMac) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(QKBleAttributes.KEY_User_Activate_Bind_Sband_Device_Mac, deviceMac).apply();
	}

	public String getActivateBindDeviceMac() {
		// With no stored value this returns the fixed string "ab" rather than null, so callers
		// never see null for a missing address.
		return mSharedPreferences.getString(QKBleAttributes.KEY_User_Activate_Bind_Sband_Device_Mac, "ab");
	}

	public void saveBindSbandMac(String data) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(QKBleAttributes.KEY_User_Bind_Sband_Device_Mac, data).apply();
	}

	public String getBindSbanMac() {
		// Returns null when nothing is saved or after removeBindSbandMac.
		return mSharedPreferences.getString(QKBleAttributes.KEY_User_Bind_Sband_Device_Mac, null);
	}

	public void removeBindSbandMac() {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// remove deletes the key, so the getter falls back to its default of null.
		editor.remove(QKBleAttributes.KEY_User_Bind_Sband_Device_Mac).apply();
	}

	public void saveAdminAuthData(String data) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(QKBleAttributes.KEY_Admin_User_Author_Data, data).apply();
	}

	public String getAdminAuthData() {
		// Null until saveAdminAuthData runs and again after removeAdminAuthData.
		return mSharedPreferences.getString(QKBleAttributes.KEY_Admin_User_Author_Data, null);
	}

	public void removeAdminAuthData() {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.remove(QKBleAttributes.KEY_Admin_User_Author_Data).apply();
	}

	public void saveSmartDoorWorkMode(boolean mode) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(QKBleAttributes.KEY_SMART_DOOR_WORK_MODE, mode).apply();
	}

	public boolean isSmartDoorAutoMode() {
		// Auto mode is the default when nothing has been saved.
		return mSharedPreferences.getBoolean(QKBleAttributes.KEY_SMART_DOOR_WORK_MODE, true);
	}

	public void saveAutoReqBT(boolean auto) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(QKBleAttributes.KEY_AUTO_REQ_BT, auto).apply();
	}

	/**
	 * Defaults to true when no value is stored.
	 */
	public boolean isAutoReqBT() {return mSharedPreferences.getBoolean(QKBleAttributes.KEY_AUTO_REQ_BT, true);}
}
