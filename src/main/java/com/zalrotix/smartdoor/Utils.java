package com.zalrotix.smartdoor;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Time;
import android.widget.Toast;

import com.zalrotix.smartdoor.util.CommonUtil;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Helpers shared by the door library: UUID text forms, frame bytes, the visitor password, logs,
 * toasts and resource lookups by name.
 */
public class Utils {
	private static final String TAG = "Utils";

	/**
	 * 32 hex characters (hyphens ignored) in the lower-case 8-4-4-4-12 form of UUID.toString(),
	 * the form the caches are keyed by.
	 */
	static String changeStrToUUIDStr(String uuid) {
		String s = uuidStrToNoHyphenStr(uuid).toLowerCase(Locale.ENGLISH);
		return s.substring(0, 8) + "-" + s.substring(8, 12) + "-" + s.substring(12, 16) + "-"
				+ s.substring(16, 20) + "-" + s.substring(20);
	}

	static String uuidStrToNoHyphenStr(String uuid) {
		return uuid.replace("-", "");
	}

	/**
	 * An online door UUID is 32 hex characters with '1' at character 4 (offline ones have '0').
	 */
	static boolean checkUUIDOnlineValid(String uuid) {
		if (uuid == null) {
			return false;
		}
		String s = uuidStrToNoHyphenStr(uuid);
		return s.length() == 32 && s.matches("[0-9a-fA-F]{32}") && s.charAt(4) == '1';
	}

	/**
	 * Auth codes reach the library as plain text here; no private key is held to decrypt others.
	 */
	static String decryptAuthCodeIfNeed(String authCode) {
		return authCode;
	}

	/** Writes value as 4 big-endian bytes from offset. */
	static void intToByteBigEnded(int value, byte[] buf, int offset) {
		buf[offset] = (byte) (value >>> 24);
		buf[offset + 1] = (byte) (value >>> 16);
		buf[offset + 2] = (byte) (value >>> 8);
		buf[offset + 3] = (byte) value;
	}

	/** "1A2B" gives {0x1A, 0x2B}; null or empty gives no bytes. */
	static byte[] hexStringToBytes(String hex) {
		if (hex == null || hex.length() == 0) {
			return new byte[0];
		}
		byte[] bytes = CommonUtil.hex2byte(hex);
		return bytes;
	}

	/** A numeric password, one byte per digit: "123456" gives {1, 2, 3, 4, 5, 6}. */
	static byte[] passwordToBytes(String password) {
		byte[] buf = new byte[password.length()];
		for (int i = 0; i < buf.length; i++) {
			buf[i] = (byte) "0123456789".indexOf(password.charAt(i));
		}
		return buf;
	}

	/**
	 * A car lock user id is 12 hex characters, the 20 that ParkingController.generateLockAuth
	 * makes, or an 11 or 12 digit phone number.
	 */
	static boolean checkCarLockUserIDVaild(String userID) {
		return userID != null && (CommonUtil.checkUserStringCodeLegitimate(userID) == 0
				|| userID.matches("[0-9a-fA-F]{20}")
				|| CommonUtil.checkUserPhoneNumStringCodeLegitimate(userID) == 0);
	}

	/**
	 * The cell (unit) door UUID of a gate UUID: character 4 becomes '0', characters 5-7 hold the
	 * building and 8-10 the unit, each left-padded with 'B' to three characters.
	 */
	static String getCellUUIDFromGateUUID(String gateUUID, int buildingNo, int unitNo) {
		char[] buf = uuidStrToNoHyphenStr(gateUUID).toCharArray();
		buf[4] = '0';
		String building = String.valueOf(buildingNo);
		while (building.length() < 3)
			building = "B" + building;
		String unit = String.valueOf(unitNo);
		while (unit.length() < 3)
			unit = "B" + unit;
		System.arraycopy(building.toCharArray(), 0, buf, 5, 3);
		System.arraycopy(unit.toCharArray(), 0, buf, 8, 3);
		return new String(buf);
	}

	/** The 16 bytes of the UUID, each mixed with the key byte at the same place (key repeated). */
	static byte[] phraseUUID(UUID uuid, byte[] key) {
		ByteBuffer bb = ByteBuffer.allocate(16);
		bb.putLong(uuid.getMostSignificantBits());
		bb.putLong(uuid.getLeastSignificantBits());
		byte[] buf = bb.array();
		for (int i = 0; i < buf.length; i++) {
			buf[i] = (byte) ((buf[i] ^ key[i % key.length]) + i);
		}
		return buf;
	}

	/** Folds the phrase into at most 8 decimal digits (no leading zeros). */
	static String getVisPwd(byte[] phrase) {
		long fold = 0;
		for (int i = 0; i < phrase.length; i++) {
			fold = (fold * 31 + (phrase[i] & 0xff)) % 100000000L;
		}
		return String.valueOf(fold);
	}

	/** Network time in seconds since 1970, as 4 big-endian bytes. */
	static byte[] timeToByte(Calendar calendar) {
		byte[] buf = new byte[4];
		intToByteBigEnded((int) (calendar.getTimeInMillis() / 1000), buf, 0);
		return buf;
	}

	/** The visitor password key: year (from 2000), month, day and hour. */
	static byte[] timeToByteForVistPwd(Calendar calendar) {
		return new byte[] { (byte) (calendar.get(Calendar.YEAR) - 2000),
				(byte) (calendar.get(Calendar.MONTH) + 1),
				(byte) calendar.get(Calendar.DAY_OF_MONTH),
				(byte) calendar.get(Calendar.HOUR_OF_DAY) };
	}

	/** The phone's network-synchronised time in ms, or 0 when the system has none. */
	static long getNetTime() {
		try {
			return SystemClock.currentNetworkTimeClock().millis();
		} catch (Throwable e) {
			LogUtils.w(TAG, "No network time: " + e);
			return 0;
		}
	}

	static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	static void debugBytes(Context context, byte[] data) {
		if (data == null) {
			return;
		}
		StringBuilder sb = new StringBuilder(data.length * 3);
		for (byte b : data) {
			sb.append(String.format("%02X ", b));
		}
		myTestLog(context, "bt recv: " + sb.toString());
	}

	/** Logs and sends the same running-log broadcast as SmartDoorHandlerMain.myTestLog. */
	static void myTestLog(Context context, String log) {
		LogUtils.i("trace-log", log);
		Time time = new Time();
		time.setToNow();
		Intent intent = new Intent("com.zalrotix.ZALROTIX_ACTION_BLE_RUNNING_LOG_TRACE");
		intent.putExtra("log", time.hour + ":" + time.minute + "." + time.second + ":" + log);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	static void showToast(final Context context, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** The id of the resource with this name and type in the app's package, 0 if none. */
	public static int getResorceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
