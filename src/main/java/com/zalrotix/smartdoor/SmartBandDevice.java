package com.zalrotix.smartdoor;

import android.content.Context;
import android.os.RemoteException;

import com.zalrotix.smartdoor.aidl.forBleService;
import com.zalrotix.smartdoor.interfaces.SmartBandDeviceCallback;

/**
 * A bound smart band as the app sees it: commands go to the service by its MAC, replies come back
 * through QKSmartPeripheralAdapter.
 */
public class SmartBandDevice {
	private static final byte MSG_TYPE_CLEAR_USER_DATA = 0x20;

	private String mDeviceId;
	private forBleService mServiceStub;
	private SmartBandDeviceCallback mCallback;
	private boolean mConnected = false;
	private boolean mUnbindMode = false;
	private int mMessageID = 0;

	SmartBandDevice(Context context, String deviceId, forBleService serviceStub,
			SmartBandDeviceCallback callback) {
		mDeviceId = deviceId;
		mServiceStub = serviceStub;
		mCallback = callback;
	}

	void deviceConnectSuccessed() {
		mConnected = true;
		if (mCallback != null) {
			mCallback.onDeviceBindCallback(mDeviceId, this, QKSmartPeripheralAdapter.STATE_SUCCESS);
		}
	}

	void deviceActivateSuccessed() {
		mConnected = true;
	}

	void close() {
		mConnected = false;
		mUnbindMode = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	void setUnbindMode(boolean unbind) {
		mUnbindMode = unbind;
	}

	/** Frame: '#', message id, command, zero data length, '$'. */
	void senbClearUserDataCommond() {
		byte[] cmd = new byte[9];
		cmd[0] = '#';
		Utils.intToByteBigEnded(++mMessageID, cmd, 1);
		cmd[5] = MSG_TYPE_CLEAR_USER_DATA;
		cmd[8] = '$';
		try {
			mServiceStub.sendDataToDevice(mDeviceId, cmd);
		} catch (RemoteException e) {
			LogUtils.e("SmartBandDevice", "Failed to send clear user data command", e);
			if (mUnbindMode && mCallback != null) {
				mUnbindMode = false;
				mCallback.onDeviceUnBindCallback(mDeviceId, QKSmartPeripheralAdapter.STATE_ERROR);
			}
		}
	}

	/** In unbind mode the band's reply to the clear command ends the binding. */
	void readDataFromDevice(byte[] data, int size) {
		if (mUnbindMode) {
			boolean cleared = data != null && size >= 6 && data[0] == '#' && data[5] == MSG_TYPE_CLEAR_USER_DATA;
			close();
			if (mCallback != null) {
				mCallback.onDeviceUnBindCallback(mDeviceId, cleared
						? QKSmartPeripheralAdapter.STATE_SUCCESS : QKSmartPeripheralAdapter.STATE_ERROR);
			}
		}
	}
}
