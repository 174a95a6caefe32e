package com.zalrotix.smartdoor;

import android.content.Context;

/**
 * Smart band (dongle) data: the bound and the activated device, kept in Preferences.
 */
class SmartBandProvider {
	private static volatile SmartBandProvider mInstance;
	private static Object mLock = new Object();
	private Preferences mPreferences;

	static SmartBandProvider getInstance(Context context) {
		if (mInstance == null) {
			synchronized (mLock) {
				if (mInstance == null) {
					mInstance = new SmartBandProvider(context);
				}
			}
		}
		return mInstance;
	}

	private SmartBandProvider(Context context) {
		mPreferences = Preferences.getInstance(context);
	}

	boolean isActivateSbandDevice(String majorDeviceName) {
		return majorDeviceName != null && majorDeviceName.equals(mPreferences.getActivateBindDeviceMac());
	}

	boolean isSmartPerBind(String devName) {
		return devName != null && devName.equals(mPreferences.getBindSbanMac());
	}

	void saveActivateBindDeviceMac(int major, String connectMacAddr) {
		mPreferences.saveActivateBindDeviceMac(connectMacAddr);
	}

	void saveBindDeviceMac(int major, String devMac) {
		mPreferences.saveBindSbandMac(devMac);
	}

	void removeBindDeviceMac(int major, String devMac) {
		if (isSmartPerBind(devMac)) {
			mPreferences.removeBindSbandMac();
		}
	}
}
