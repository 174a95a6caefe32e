/*
 * Keeps car lock authorisation records and builds the byte frames sent to a lock.
 * saveCarLockAuthData replaces DataCache's authorisation entries with the validated rows of the
 * given list, persists them and notifies the listener. checkCarLockConAuth later reads those
 * entries to decide the state of a scanned peripheral. The static frame builders share one layout
 * that CarLockDevice.parseResponseData reads back: '#', a four-byte serial at 1-4, a type
 * character at 5, a payload length at 6-7 with the low byte first, the payload and a closing '$'.
 */
package com.zalrotix.smartdoor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalrotix.smartdoor.model.CarLockData;

import java.util.ArrayList;

/**
 * 电子车锁数据提供者
 */
class CarLockProvider {
	private static final String TAG = "CarLockProvider";
	private BluetoothLEService.OnDataProviderChangedListener mOnDataProviderChangedListener;

	/**
	 * saveCarLockAuthData sets overdue to true on each non-owner row. checkCarLockConAuth treats
	 * true as still usable and sets it false once the expiry passes.
	 */
	public static class CarLockAuthBean {
		String deviceName;
		String userID;
		boolean isOwn;
		boolean isAuto;
		// 非拥有者该授权的有效期限,系统时间值
		long validTime;
		// 非拥有者的有效期限变更,用以主动展示给用户有效权限过期
		boolean overdue = false;

		public CarLockAuthBean() {
		}

		/**
		 * Expects cursor columns in the order name, user id, own flag, valid time, auto flag,
		 * overdue flag. Columns 3 and 4 are valid time then auto, unlike the order in
		 * toContentValues.
		 */
		public CarLockAuthBean(Cursor cursor) {
			deviceName = cursor.getString(0);
			userID = cursor.getString(1);
			isOwn = (cursor.getInt(2) == 1);
			isAuto = (cursor.getInt(4) == 1);
			validTime = cursor.getLong(3);
			overdue = (cursor.getInt(5) == 1);
		}

		/**
		 * Booleans are stored as 0 or 1, which the cursor constructor reads back with == 1.
		 */
		public ContentValues toContentValues() {
			ContentValues cv = new ContentValues();
			cv.put("deviceName", deviceName);
			cv.put("userId", userID);
			cv.put("isOwn", isOwn ? 1 : 0);
			cv.put("isAuto", isAuto ? 1 : 0);
			cv.put("validTime", validTime);
			cv.put("overdue", overdue ? 1 : 0);
			return cv;
		}
	}

	private static String CARLOCK_SERVICE_UUID_MEASUREMENT = "2110ffff-1111-1111-1111-111111111111";

	private static CarLockProvider mInstance;
	private static Object mLock = new Object();

	/**
	 * Double-checked locking on mLock creates one shared instance.
	 */
	static CarLockProvider getInstance(Context context) {
		if (mInstance == null) {
			synchronized (mLock) {
				if (mInstance == null) {
					mInstance = new CarLockProvider();
				}
			}
		}

		return mInstance;
	}

	private CarLockProvider() {

	}

	void setDataChangedListener(
			BluetoothLEService.OnDataProviderChangedListener listener) {
		mOnDataProviderChangedListener = listener;
	}

	/**
	 * Synchronized so two saves cannot interleave clearing and refilling the cache. The cache is
	 * cleared first, so rows that fail validation are dropped and only accepted rows remain. A
	 * name must be exactly 8 characters long.
	 */
	synchronized void saveCarLockAuthData(Context context,
			ArrayList<CarLockData> dataList) {
		DataCache dc = DataCache.getInstance(context);
		dc.clearCarLockAuthDataCache();
		for (CarLockData data : dataList) {
			String deviceName = data.getDeviceName();
			if (deviceName == null || deviceName.length() != 8) {
				LogUtils.e(TAG, "invalid device name: " + deviceName);
				continue;
			}

			String userID = data.getUserID();
			if (!Utils.checkCarLockUserIDVaild(userID)) {
				LogUtils.e(TAG, "invalid user id: " + userID);
				continue;
			}

			CarLockAuthBean bean = new CarLockAuthBean();
			bean.deviceName = deviceName;
			bean.userID = userID;
			bean.isAuto = data.isAuto();
			bean.isOwn = data.isOwn();
			// Owner rows keep validTime 0 and overdue false; only non-owner rows carry an expiry.
			if (!data.isOwn()) {
				bean.overdue = true;
				bean.validTime = data.getValidTime();
			}

			dc.putCarLockAuthDataCache(bean);
		}

		dc.saveCarLockAuthDataToDB(context);

		// The listener hears about the change only after the database write.
		if (mOnDataProviderChangedListener != null) {
			mOnDataProviderChangedListener.onCarLockUsrDataChanged();
		}
	}

	/**
	 * True only when the advertised name equals name and the service UUID string matches the car
	 * lock UUID exactly, including case.
	 */
	static boolean checkCarLockNameAndUUID(final String name,
			final BlePeripheral blePeripheral) {
		if (blePeripheral.name != null && blePeripheral.name.equals(name)) {
			if (blePeripheral.serviceUUID != null
					&& blePeripheral.serviceUUID.toString().equals(
							CARLOCK_SERVICE_UUID_MEASUREMENT)) {
				return true;
			}
		}

		return false;

	}

	static QKBleProfile.CarLockState checkCarLockConAuth(Context context,
			final BlePeripheral blePeripheral) {
		String deviceName = blePeripheral.name;
		QKBleProfile.CarLockState state;

		// A missing name or a different service UUID gives DeviceError before the cache is
		// checked. No cached row gives NoFound, and an owner row always gives Normal.
		if (deviceName == null
				|| blePeripheral.serviceUUID == null
				|| !blePeripheral.serviceUUID.toString().equals(
						CARLOCK_SERVICE_UUID_MEASUREMENT)) {
			state = QKBleProfile.CarLockState.DeviceError;
		} else {
			DataCache dc = DataCache.getInstance(context);
			CarLockAuthBean bean = dc.getCarLockAuthDataCacheByName(deviceName);
			if (bean == null) {
				state = QKBleProfile.CarLockState.NoFound;
			} else {
				if (bean.isOwn) {
					state = QKBleProfile.CarLockState.Normal;
				} else {
					// Example: validTime 5000 ms ahead with overdue true gives Normal. Once the
					// current time passes validTime, the flag is cleared on the bean the cache
					// returned, so that bean reports Overdue even in later checks.
					long delta = bean.validTime - System.currentTimeMillis();
					if (delta > 0 && bean.overdue) {
						state = QKBleProfile.CarLockState.Normal;
					} else {
						bean.overdue = false;
						state = QKBleProfile.CarLockState.Overdue;
					}
				}
			}
		}

		return state;
	}

	static byte[] getCarLockPasswordCheckCommondData(boolean isDefaultPw,
			String pw, int serial) {
		// Fills a 20-byte scratch array and copies out the used part: an 8-byte header, a 10-byte
		// payload and '$', giving 19 bytes.
		byte[] commondData = new byte[20];
		commondData[0] = '#';

		Utils.intToByteBigEnded(serial, commondData, 1);

		commondData[5] = '0';
		commondData[6] = 10;
		commondData[7] = 0;

		int dataIndex = 8;
		int i = 0;
		// The default password is ten 0x11 bytes.
		if (isDefaultPw) {
			for (i = 0; i < 10; i++) {
				commondData[dataIndex++] = 0x11;
			}
		} else {
			byte[] password = Utils.hexStringToBytes(pw);
			int pwLen = password.length;
			// A longer converted password is cut to 10 bytes and a shorter one is padded with
			// zeros. For example, 3 bytes fill offsets 8-10 and offsets 11-17 become 0.
			for (i = 0; i < 10 && i < pwLen; i++) {
				commondData[dataIndex++] = password[i];
			}
			for (; i < 10; i++) {
				commondData[dataIndex++] = 0;
			}
		}

		commondData[dataIndex++] = '$';

		byte[] realCommondData = new byte[dataIndex];
		System.arraycopy(commondData, 0, realCommondData, 0, dataIndex);

		return realCommondData;
	}

	/**
	 * Same 19-byte frame as the password check, with type '2' and no default-password option.
	 */
	static byte[] getCarLockModifyPasswordCommondData(String pw, int serial) {
		byte[] commondData = new byte[20];
		commondData[0] = '#';

		Utils.intToByteBigEnded(serial, commondData, 1);

		commondData[5] = '2';
		commondData[6] = 10;
		commondData[7] = 0;

		int dataIndex = 8;
		int i = 0;
		byte[] password = Utils.hexStringToBytes(pw);
		int pwLen = password.length;
		for (i = 0; i < 10 && i < pwLen; i++) {
			commondData[dataIndex++] = password[i];
		}
		for (; i < 10; i++) {
			commondData[dataIndex++] = 0;
		}

		commondData[dataIndex++] = '$';

		byte[] realCommondData = new byte[dataIndex];
		System.arraycopy(commondData, 0, realCommondData, 0, dataIndex);

		return realCommondData;
	}

	/**
	 * Returns null for any model other than the two constants. Otherwise it builds a 10-byte
	 * frame: the header, the one-byte code (auto 0, manual 1) at offset 8 and '$' at offset 9.
	 */
	static byte[] getCarLockModelCommondData(String model, int serial) {
		int modelCode = 0;
		if (model.equals(CarLockDevice.MODEL_LOCK_AUTO))
			modelCode = 0;
		else if (model.equals(CarLockDevice.MODEL_LOCK_MANUAL))
			modelCode = 1;
		else
			return null;

		byte[] commondData = new byte[20];
		commondData[0] = '#';

		Utils.intToByteBigEnded(serial, commondData, 1);

		commondData[5] = '6';
		commondData[6] = 1;
		commondData[7] = 0;

		commondData[8] = (byte) modelCode;
		commondData[9] = '$';

		byte[] realCommondData = new byte[10];
		System.arraycopy(commondData, 0, realCommondData, 0, 10);

		return realCommondData;
	}

	/**
	 * Same 10-byte shape with type '4'. Down maps to 1, up maps to 2, and anything else gives
	 * null.
	 */
	static byte[] getCarLockManualControlCommondData(String action, int serial) {
		int actionCode = 0;
		if (action.equals(CarLockDevice.COMMOND_DOWN_LOCK))
			actionCode = 1;
		else if (action.equals(CarLockDevice.COMMOND_UP_LOCK))
			actionCode = 2;
		else
			return null;

		byte[] commondData = new byte[20];
		commondData[0] = '#';

		Utils.intToByteBigEnded(serial, commondData, 1);

		commondData[5] = '4';
		commondData[6] = 1;
		commondData[7] = 0;

		commondData[8] = (byte) actionCode;
		commondData[9] = '$';

		byte[] realCommondData = new byte[10];
		System.arraycopy(commondData, 0, realCommondData, 0, 10);

		return realCommondData;
	}

	/**
	 * Puts newPW into the 10-byte payload of a 19-byte frame with type '3', padded or cut as in
	 * the other password frames.
	 */
	static byte[] getCarLockResetPasswordCommondData(String oldpw,String newPW, int serial) {
	    
		byte[] commondData = new byte[20];
		commondData[0] = '#';

		Utils.intToByteBigEnded(serial, commondData, 1);

		commondData[5] = '3';
		commondData[6] = 10;
		commondData[7] = 0;

		int i = 0;
		int dataIndex = 8;
		byte[] password = Utils.hexStringToBytes(newPW);
		int pwLen = password.length;
		for (i = 0; i < 10 && i < pwLen; i++) {
			commondData[dataIndex++] = password[i];
		}
		for (; i < 10; i++) {
			commondData[dataIndex++] = 0;
		}

		commondData[dataIndex++] = '$';

		byte[] realCommondData = new byte[dataIndex];
		System.arraycopy(commondData, 0, realCommondData, 0, dataIndex);

		return realCommondData;
	}
}
