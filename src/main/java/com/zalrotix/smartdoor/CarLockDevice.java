/*
 * Tracks one car lock reached over Bluetooth LE, reassembling its response frames and passing lock
 * commands to a remote service. Incoming chunks go through parseResponseData, which gathers bytes
 * until a whole frame arrives. parseRecBufferData then stores the message type, result, battery,
 * position and radar values that the isOperate methods read. Online checks and manual commands
 * need setServiceStub to have been called first; without a stub the lock reports offline and
 * commands return false. A list of command codes lets a response's message type be matched and
 * removed.
 */
package com.zalrotix.smartdoor;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.zalrotix.smartdoor.aidl.forBleService;
import com.zalrotix.smartdoor.interfaces.CarLockDeviceCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 车锁设备
 */
public class CarLockDevice {
	private Context mContext = null;
	String mDeviceMac = null;
	String mDeviceName = null;
	String mDeviceUserID = null;
	private forBleService mServiceStub;
	private boolean mManualControlFlag = false;
	private int mRecDataLength = 0;
	/**
	 * Command codes awaiting a response; duplicates are allowed, and each match removes only one
	 * occurrence.
	 */
	private List<Integer> mNPCList = new ArrayList<Integer>();
	private boolean mIsBind = false;
	public static final String COMMOND_DOWN_LOCK = "commond_down_lock";
	public static final String COMMOND_UP_LOCK = "commond_up_lock";
	public static final String MODEL_LOCK_AUTO = "model_auto";
	public static final String MODEL_LOCK_MANUAL = "model_manual";
	private static final int HEAD_LENGTH = 8;
	/**
	 * Holds the frame being assembled, at most 20 bytes; mRecIndex is the next write position and
	 * mRecDataLength the payload length read from the header.
	 */
	private byte[] mRecBuffer;
	private int mRecIndex;
	boolean mCheckDefaultPw = false;
	boolean mIsPwCheckFailed = false;
	long mPwCheckFailedTime = 0;
	long mDisconnectTime = 0;

	int mRspMsgType;
	int mRspResult;
	int mBattery;
	int mPosition;
	int mRadar;

	public CarLockDevice(Context context, Handler uiHandler,
			BluetoothGatt gatt, String address, CarLockDeviceCallback callback) {
		mContext = context;
		mDeviceMac = address;
		mRecBuffer = new byte[20];
		mRecIndex = 0;
		mRecDataLength = 0;
	}

	public CarLockDevice(String deviceMac) {
		mDeviceMac = new String(deviceMac);
		mIsPwCheckFailed = true;
		mRecBuffer = new byte[20];
		mRecIndex = 0;
		mRecDataLength = 0;
	}

	void setServiceStub(forBleService stub) {
		mServiceStub = stub;
	}

	public boolean isCarLockDeviceOnline() {
		if (mServiceStub != null) {
			try {
				// Queries by the name set through setDeviceName, not by the MAC address; a null
				// stub or a failed remote call both give false.
				return mServiceStub.isCarLockDeviceOnline(mDeviceName);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 设置是否绑定
	 * 
	 * @param isBind
	 */
	void setBindFlag(boolean isBind) {
		mIsBind = isBind;
	}

	boolean getBindFlag() {
		return mIsBind;
	}

	/**
	 * 设置是否检查默认密码标识
	 * 
	 * @param checkDefaultPwFlag
	 */
	void setCheckDefaultPwFlag(boolean checkDefaultPwFlag) {
		mCheckDefaultPw = checkDefaultPwFlag;
	}

	boolean getCheckDefaultPwFlag() {
		return mCheckDefaultPw;
	}

	/**
	 * 设置手动控制标识
	 * 
	 * @param manualControlFlag
	 */
	void setManualControlFlag(boolean manualControlFlag) {
		mManualControlFlag = manualControlFlag;
	}

	/**
	 * 设置设备名
	 * 
	 * @param name
	 */
	void setDeviceName(String name) {
		mDeviceName = new String(name);
	}

	void setDeviceUserID(String userID) {
		mDeviceUserID = new String(userID);
	}

	void addNPCommond(int commond) {
		mNPCList.add(commond);
	}

	boolean checkRspMsgTypeInNPCList() {
		boolean inList = false;
		// indexOf boxes the int so the search compares values, and the position found is removed
		// with remove(int), taking out only the first match.
		int index = mNPCList.indexOf(mRspMsgType);
		if (index != -1) {
			mNPCList.remove(index);
			inList = true;
		}
		return inList;
	}

	void removeNPCommond(int commond) {
		int index = mNPCList.indexOf(commond);
		if (index != -1) {
			mNPCList.remove(index);
		}
	}

	void clearRecBuffer() {
		mRecIndex = 0;
		mRecDataLength = 0;
	}

	/**
	 * 解析命令响应
	 * 
	 * @param dataBuffer
	 * @return
	 */
	boolean parseResponseData(byte[] dataBuffer) {
		boolean parseFlag = false;
		int dataLen = dataBuffer.length;

		for (int i = 0; i < dataLen; i++) {
			mRecBuffer[mRecIndex++] = dataBuffer[i];
			// A frame must start with 0x23; any other first byte is dropped, so the scan resyncs
			// on the next byte.
			if (mRecIndex == 1 && mRecBuffer[0] != (byte) 0x23) {
				mRecIndex = 0;
				continue;
			}

			if (mRecIndex == HEAD_LENGTH) {
				// Payload length is little-endian in bytes 6 and 7: bytes 0x04 then 0x00 give 4,
				// so the frame is complete when mRecIndex reaches 8 + 4 + 1 = 13.
				mRecDataLength = (short) (((mRecBuffer[7] << 8) | mRecBuffer[6] & 0xff));
			} else if (mRecIndex == (HEAD_LENGTH + mRecDataLength + 1)) {
				// The byte right after the payload must be 0x24; otherwise the whole frame is
				// discarded and assembly restarts.
				if (mRecBuffer[(HEAD_LENGTH + mRecDataLength)] != (byte) 0x24) {
					clearRecBuffer();
					continue;
				}

				parseFlag = parseRecBufferData();
				// 一个缓冲区送的数据只会有一条完整的响应数据
				clearRecBuffer();
			}

			// Keeps writes inside the fixed 20-byte buffer: a frame not finished by 20 bytes is
			// abandoned before the next byte would overflow it.
			if (mRecIndex > 19) {
				clearRecBuffer();
			}
		}

		return parseFlag;
	}

	/**
	 * 解析接收的数据缓冲区内的响应数据
	 * 
	 * @return
	 */
	private boolean parseRecBufferData() {
		boolean parseFlag = true;

		// Bytes 1 to 4 hold a big-endian serial number and byte 5 the message type.
		int serial = getInt(mRecBuffer, 1);
		mRspMsgType = mRecBuffer[5];
		int len = (short) (((mRecBuffer[7] << 8) | mRecBuffer[6] & 0xff));
		// Only 4-byte payloads are decoded, read in the order result, battery, position, radar
		// from bytes 8 to 11.
		if (len != 4) {
			parseFlag = false;
			LogUtils.e("alexm", "carLock return data error");
		} else {
			mRspResult = mRecBuffer[8];
			mBattery = mRecBuffer[9];
			mPosition = mRecBuffer[10];
			mRadar = mRecBuffer[11];
		}

		return parseFlag;
	}

	/**
	 * 从bytes中以字节为单位获取int类型值
	 * 
	 * @param arr
	 * @param index
	 * @return
	 */
	private int getInt(byte[] arr, int index) {
		// Big-endian: bytes 0x00 0x00 0x01 0x02 give 258, and masking each byte with 0xff stops
		// sign extension.
		return (0xff & arr[index]) << 24 | (0xff & arr[index + 1]) << 16
				| (0xff & arr[index + 2]) << 8 | (0xff & arr[index + 3]);
	}

	boolean isOperateSuccess() {
		// Result 0 means success and 1 a password error; any other value counts as neither.
		if (mRspResult == 0)
			return true;
		else
			return false;
	}

	boolean isOperatePasswordError() {
		if (mRspResult == 1)
			return true;
		else
			return false;
	}

	boolean isOperateWarning() {
		if (mRspMsgType == 0x37)
			return true;
		else
			return false;
	}

	/**
	 * 手动操作车锁
	 * 
	 * @param commond
	 */
	public boolean manualControlLock(String commond) {
		boolean result = false;
		if (!isCarLockDeviceOnline()) {
			LogUtils.e("alexm", "carLock is offline ");
			return result;
		}

		// Only the two COMMOND constants are sent; any other string, like an offline lock, returns
		// false without calling the service.
		if (!commond.equals(COMMOND_DOWN_LOCK)
				&& !commond.equals(COMMOND_UP_LOCK)) {
			LogUtils.e("alexm", "carLock error operate action: " + commond);
			return result;
		}

		try {
			// Sent by MAC address; true here only means the remote call returned without a
			// RemoteException, not that the lock moved.
			mServiceStub.manualControlCarLockDevice(mDeviceMac, commond);
			result = true;
		} catch (RemoteException e) {
			LogUtils.e("alexm", "sendEndGetCommond error");
		}

		return result;
	}

}
