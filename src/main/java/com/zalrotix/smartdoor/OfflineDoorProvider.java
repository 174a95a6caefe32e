/*
 * Turns server-issued offline authorization, elevator and password records into DataCache entries
 * that are also written to the database, and builds the byte frames sent to doors. The save
 * methods clear their section of the cache before refilling it, so each call replaces earlier data
 * rather than merging with it. The static frame builders share one layout: '#', a big-endian
 * sequence number in bytes 1 to 4 that is also copied into param.messageID, the command id, a
 * two-byte data length, the payload, and a closing '$'. getVisitorPassword derives visitor
 * passwords from a beacon UUID and a key.
 */
package com.zalrotix.smartdoor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalrotix.smartdoor.model.OfflineDoorDeviceInfo;
import com.zalrotix.smartdoor.model.OfflineDoorPasswordInfo;
import com.zalrotix.smartdoor.model.OfflineUserData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class OfflineDoorProvider {

	private static final String TAG = "OfflineDoorProvider";
	/**
	 * Volatile, so the double-checked locking in getInstance never hands a thread a partly built
	 * instance.
	 */
	private static volatile OfflineDoorProvider mInstance = null;
	private static Object mLock = new Object();
	private DBHelper mDBHelper;

	/**
	 * Only the first caller's context builds the instance; later contexts are ignored.
	 */
	static OfflineDoorProvider getInstance(Context context) {
		if (mInstance == null) {
			synchronized (mLock) {
				if (mInstance == null) {
					mInstance = new OfflineDoorProvider(context);
				}
			}
		}
		return mInstance;
	}

	private OfflineDoorProvider(Context context) {
		mDBHelper = DBHelper.getInstance(context);
	}

	/**
	 * Replaces all offline auth data: the cache is cleared before the loop and written to the
	 * database once at the end. An entry is skipped whole if its UUID is not 32 characters or its
	 * building or unit number is outside 0..999.
	 */
	void saveOfflineAuthData(Context context, ArrayList<OfflineUserData> authDatas) {
		DataCache cache = DataCache.getInstance(context);
		cache.clearOfflineAuthDataCache();
		for (OfflineUserData data : authDatas) {
			String uuid = data.getBeaconUUID();
			int buildingNo = data.getBuildingNo();
			int unitNo = data.getUnitNo();
			if (uuid == null || uuid.length() != 32) {
				LogUtils.e(TAG, "invalid uuid: " + uuid);
				continue;
			} else if ((buildingNo < 0) || (buildingNo > 999) || (unitNo < 0)
					|| (unitNo > 999)) {
				LogUtils.e(TAG, "invalid buildingNo: " + buildingNo
						+ ", unitNo" + unitNo);
				continue;
			}

			parseOfflineDoorAuthData(context, data);

			if (data.hasFloorNo()) {
				int floorNo = data.getFloorNo();
				// Door entries for this record were already cached above, so an out-of-range floor
				// drops only the elevator entries.
				if ((floorNo < -99) || (floorNo > 999)) {
					LogUtils.e(TAG, "invalid FloorNo: " + floorNo);
					continue;
				}
				parseOfflineElevatorAuthData(context, data);

			} else {
				LogUtils.d(TAG, "Don't have floor number");
			}
		}
		// Cache changes are persisted once, after every record has been handled.
		cache.saveOfflineAuthDataToDB(context);
	}

	private void parseOfflineDoorAuthData(Context context, OfflineUserData authData) {
		DataCache cache = DataCache.getInstance(context);
		String uuid = authData.getBeaconUUID();
		int buildingNo = authData.getBuildingNo();
		int unitNo = authData.getUnitNo();

		char[] charBuf = uuid.toCharArray();
		// Index 4 is forced to '0', the same offline form getVisitorPassword produces when it
		// finds '1' there, so both paths key the same UUID.
		charBuf[4] = '0';

		OfflineAuthBean bean = new OfflineAuthBean();
		bean.beaconUUID = Utils.changeStrToUUIDStr(new String(charBuf));
		bean.type = authData.getType();
		bean.validTime = authData.getValidTime();
		bean.comCode = authData.getGateCode();
		// Only the community-door entry goes through needReplaceComDoorAuth; the cell-gate entry
		// below is always overwritten.
		OfflineAuthBean exist = cache.getOfflineAuthDataCacheByUUID(bean.beaconUUID);
		if (exist != null) {
			LogUtils.d(TAG, "Have exist the community door auth data, " + exist.type);
			if (needReplaceComDoorAuth(exist, bean)) {
				cache.putOfflineAuthDataCache(bean);
			} else {
				LogUtils.d(TAG, "No need to replace the old authority data");
			}
		} else {
			cache.putOfflineAuthDataCache(bean);
		}

		// Building or unit 0 means there is no cell gate, so no second entry is made.
		if (buildingNo >= 1 && unitNo >= 1) {
			OfflineAuthBean gateBean = new OfflineAuthBean();
			gateBean.beaconUUID = Utils.changeStrToUUIDStr(Utils.getCellUUIDFromGateUUID(uuid, buildingNo, unitNo));
			gateBean.comCode = authData.getGateCode();
			gateBean.type = authData.getType();
			gateBean.validTime = authData.getValidTime();

			cache.putOfflineAuthDataCache(gateBean);

		}
	}

	/**
	 * Decides by type and validTime. Example: existing 4 and new 4 with a later validTime gives
	 * replace1 true. Existing 3 and new 2 gives replace2 true. Existing 2 and new 3 keeps the old
	 * entry. An existing type 1 entry is never replaced. A new type 1 replaces any other type.
	 */
	private boolean needReplaceComDoorAuth(OfflineAuthBean exist,
			OfflineAuthBean newBean) {
		boolean replace1 = ((exist.type == 4) && (newBean.type != 4 || newBean.validTime > exist.validTime));
		boolean replace2 = ((exist.type != newBean.type) && (newBean.type == 1 || newBean.type < exist.type) && exist.type != 1);
		return replace1 || replace2;
	}

	private void parseOfflineElevatorAuthData(Context context, OfflineUserData authData) {
		DataCache cache = DataCache.getInstance(context);
		String gateUuid = authData.getBeaconUUID();
		int buildingNo = authData.getBuildingNo();
		int unitNo = authData.getUnitNo();
		int floorNo = authData.getFloorNo();
		char[] charBuf = gateUuid.toCharArray();
		// Elevator UUID layout: index 0 is '4', index 4 is '0', indices 5 to 7 hold the building
		// and 8 to 10 the unit, each left-padded with 'B', and 11 to 13 hold the suffix. Example:
		// building 7 becomes "BB7" and unit 12 becomes "B12". The caller's checks (length 32,
		// numbers 0 to 999) keep the three-character copies inside the buffer.
		charBuf[0] = '4';// Used for elevator
		charBuf[4] = '0';

		String strBuilding, strUnit;
		strBuilding = String.valueOf(buildingNo);
		while (strBuilding.length() < 3)
			strBuilding = "B" + strBuilding;

		System.arraycopy(strBuilding.toCharArray(), 0, charBuf, 5, 3);

		strUnit = String.valueOf(unitNo);
		while (strUnit.length() < 3)
			strUnit = "B" + strUnit;
		System.arraycopy(strUnit.toCharArray(), 0, charBuf, 8, 3);

		String strElevatorUUID, strBridgeBoxUUID;
		String pad = "BB1";
		char[] padBuffer = pad.toCharArray();
		System.arraycopy(padBuffer, 0, charBuf, 11, 3);
		strElevatorUUID = new String(charBuf);
		strElevatorUUID = Utils.changeStrToUUIDStr(strElevatorUUID);
		// charBuf is reused, so the elevator and bridge-box UUIDs differ only at indices 11 to 13.
		pad = "BBB"; // For bridge box
		padBuffer = pad.toCharArray();
		System.arraycopy(padBuffer, 0, charBuf, 11, 3);
		strBridgeBoxUUID = new String(charBuf);
		strBridgeBoxUUID = Utils.changeStrToUUIDStr(strBridgeBoxUUID);
		// The elevator entry points to its bridge box, and only the bridge-box entry carries the
		// floor number.
		OfflineElevatorBean bean = new OfflineElevatorBean();
		bean.isBridgeBox = false;
		bean.beaconUUID = strElevatorUUID;
		bean.bridgeBoxUUID = strBridgeBoxUUID;

		cache.putOfflineElevatorDataCache(bean);
		bean = new OfflineElevatorBean();
		bean.isBridgeBox = true;
		bean.beaconUUID = strBridgeBoxUUID;
		bean.floorNo = floorNo;
		bean.floorHall = 1;
		bean.bridgeBeaconUpdateTime = 0;
		cache.putOfflineElevatorDataCache(bean);
	}

	/**
	 * Clears both the cache and the database, so a later read from either finds no offline
	 * authorization.
	 */
	void clearOfflineAuthorData(Context context) {
		DataCache.getInstance(context).clearOfflineAuthDataCache();
		DBHelper.getInstance(context).clearOfflineDoorAuthData();
	}

	/**
	 * The length 0x0b covers 11 zero payload bytes, so the frame is 8 + 11 + 1 = 20 bytes and
	 * fills origin exactly.
	 */
	static byte[] getOpenOfflineDoorCommand(DoorRequestParam param, int seq, byte cmdId) {
		byte[] origin = new byte[20];
		origin[0] = '#';
		Utils.intToByteBigEnded(seq, origin, 1);
		param.messageID = seq;
		origin[5] = cmdId;
		// Data length
		origin[6] = 0x00;
		origin[7] = 0x0b;

		int index = 8;
		for (int i = 0; i < 11; i++) {

			origin[index] = 0x00;
			index++;
		}

		origin[index] = '$';
		index++;

		byte[] buf = new byte[index];
		System.arraycopy(origin, 0, buf, 0, index);
		return buf;
	}

	/**
	 * Same 20-byte frame as getOpenOfflineDoorCommand, except the first payload byte is 0x11 and
	 * is followed by 10 zeros.
	 */
	static byte[] getOnekeyOpenOffDoorCommand(DoorRequestParam param, int seq, byte cmdId) {
		byte[] origin = new byte[20];
		origin[0] = '#';
		Utils.intToByteBigEnded(seq, origin, 1);
		param.messageID = seq;
		origin[5] = cmdId;
		// Data length
		origin[6] = 0x00;
		origin[7] = 0x0b;

		origin[8] = 0x11;
		int index = 9;
		for (int i = 0; i < 10; i++) {

			origin[index] = 0x00;
			index++;
		}

		origin[index] = '$';
		index++;

		byte[] buf = new byte[index];
		System.arraycopy(origin, 0, buf, 0, index);
		return buf;
	}

	/**
	 * One payload byte holding the low 8 bits of floorCode, which gives a 10-byte frame.
	 */
	static byte[] getOfflineLiftCommondData(DoorRequestParam param, int seq, byte cmdId) {
		byte[] origin = new byte[20];
		origin[0] = '#';
		Utils.intToByteBigEnded(seq, origin, 1);
		param.messageID = seq;
		origin[5] = cmdId;
		// Data length
		origin[6] = 0x00;
		origin[7] = 0x01;

		origin[8] = (byte) param.floorCode;
		origin[9] = '$';
		byte[] buf = new byte[10];
		System.arraycopy(origin, 0, buf, 0, 10);
		return buf;
	}

	/**
	 * The payload is 0x00 followed by the decoded user id. The id must decode to at most 10 bytes,
	 * or writing '$' runs past origin and throws. With exactly 10 bytes, the frame is 20 bytes and
	 * matches the declared length of 11.
	 */
	static byte[] getSendUserIdCommandData(DoorRequestParam param, String deviceUserId, int seq, byte cmdId) {
		byte[] origin = new byte[20];
		origin[0] = '#';
		Utils.intToByteBigEnded(seq, origin, 1);
		param.messageID = seq;
		origin[5] = cmdId;
		// Data length
		origin[6] = 0;
		origin[7] = 0x0b;

		origin[8] = 0x00;
		int index = 9;

		byte[] idBuf = Utils.hexStringToBytes(deviceUserId);
		for (byte b : idBuf) {
			origin[index] = b;
			index++;
		}
		origin[index] = '$';
		index++;
		byte[] buf = new byte[index];
		System.arraycopy(origin, 0, buf, 0, index);
		return buf;
	}

	/**
	 * Utils.passwordToBytes must return at least 6 bytes. Exactly 6 are copied, so the frame is 8
	 * + 6 + 1 = 15 bytes.
	 */
	static byte[] getSendPasswordCommandData(DoorRequestParam param, String password, int seq, byte cmdId) {
		byte[] pwdBuf = Utils.passwordToBytes(password);
		byte[] origin = new byte[15];
		origin[0] = '#';
		Utils.intToByteBigEnded(seq, origin, 1);
		param.messageID = seq;
		origin[5] = cmdId;
		origin[6] = 0x00;
		origin[7] = 0x06;

		int index = 8;

		for (int i = 0; i < 6; i++) {
			origin[index] = pwdBuf[i];
			index++;
		}

		origin[index] = '$';
		index++;
		byte[] buf = new byte[index];
		System.arraycopy(origin, 0, buf, 0, index);
		return buf;
	}

	/**
	 * The declared length is 4 and origin holds 8 + 4 + 1 bytes, so time must be at most 4 bytes.
	 */
	static byte[] getSendNetTimeCommandData(DoorRequestParam param, int seq, byte[] time, byte cmdId) {
		byte[] origin = new byte[13];
		origin[0] = '#';
		Utils.intToByteBigEnded(seq, origin, 1);
		param.messageID = seq;
		origin[5] = cmdId;
		origin[6] = 0x00;
		origin[7] = 0x04;
		int index = 8;

		for (byte b : time) {
			origin[index] = b;
			index++;
		}

		origin[index] = '$';
		index++;
		byte[] buf = new byte[index];
		System.arraycopy(origin, 0, buf, 0, index);
		return buf;
	}

	/**
	 * Returns null when encryKey is null or buildType is not 0, 1 or 2. Each password is
	 * left-padded with '0' to at least 8 characters, so "12345" becomes "00012345". Type 2 returns
	 * the gate and cell passwords joined as "gate,cell".
	 */
	static String getVisitorPassword(int buildType, String beaconUUID, int buildingNo, int unitNo, byte[] encryKey) {
		String pwd = null;
		if (encryKey != null) {
			if (beaconUUID.charAt(4) == '1') {
				LogUtils.d(TAG, "It's online uuid ,replace it");
				StringBuilder sb = new StringBuilder(beaconUUID);
				sb.setCharAt(4, '0');
				beaconUUID = sb.toString();
			}
			switch (buildType) {
			case 0:// Only has building_gate
			{
				UUID aimUUID = UUID.fromString(Utils
						.changeStrToUUIDStr(beaconUUID));
				LogUtils.i(TAG, "uuid :::" + aimUUID.toString());
				byte[] phraseBuf = Utils.phraseUUID(aimUUID, encryKey);

				StringBuilder sb = new StringBuilder(phraseBuf.length);
				for (byte b : phraseBuf) {
					sb.append(String.format("%02X ", b));
				}
				LogUtils.e(TAG, "大门密码：" + sb.toString());
				pwd = Utils.getVisPwd(phraseBuf);
				while (pwd.length() < 8) {
					pwd = ("0" + pwd);
				}
			}
				break;
			case 1:// Only has cell_gate
			{
				// The cell-gate UUID is derived from the gate UUID plus building and unit, the
				// same derivation parseOfflineDoorAuthData uses for its second cache entry.
				UUID aimUUID = UUID
						.fromString(Utils.changeStrToUUIDStr(Utils
								.getCellUUIDFromGateUUID(beaconUUID, buildingNo,
										unitNo)));
				byte[] phraseBuf = Utils.phraseUUID(aimUUID, encryKey);

				StringBuilder sb = new StringBuilder(phraseBuf.length);
				for (byte b : phraseBuf) {
					sb.append(String.format("%02X ", b));
				}
				LogUtils.e(TAG, "单元门密码：" + sb.toString());
				pwd = Utils.getVisPwd(phraseBuf);
				while (pwd.length() < 8) {
					pwd = ("0" + pwd);
				}
			}
				break;
			case 2:// has building_gate,cell_gate
			{
				UUID aimUUID = UUID.fromString(Utils
						.changeStrToUUIDStr(beaconUUID));
				byte[] phraseBuf = Utils.phraseUUID(aimUUID, encryKey);
				String gatePwd = Utils.getVisPwd(phraseBuf);
				while (gatePwd.length() < 8) {
					gatePwd = ("0" + gatePwd);
				}
				String cellgatebeaconUUID = Utils
						.getCellUUIDFromGateUUID(beaconUUID, buildingNo,
								unitNo);
				aimUUID = UUID.fromString(Utils
						.changeStrToUUIDStr(cellgatebeaconUUID));
				phraseBuf = Utils.phraseUUID(aimUUID, encryKey);
				String cellPwd = Utils.getVisPwd(phraseBuf);
				while (cellPwd.length() < 8) {
					cellPwd = ("0" + cellPwd);
				}
				pwd = gatePwd + "," + cellPwd;
			}
				break;

			default:
				break;
			}
		}
		return pwd;
	}

	/**
	 * The cache is replaced with the given list, which is then inserted into the database as a
	 * whole.
	 */
	void savePasswrodInfo(Context context, List<OfflineDoorPasswordInfo> pwdInfos) {
		DataCache cache = DataCache.getInstance(context);
		cache.clearPasswordInfoCache();
		for (OfflineDoorPasswordInfo info : pwdInfos) {
			cache.putPasswordInfoCache(info);
		}

		DBHelper dbHelper = DBHelper.getInstance(context);
		dbHelper.insertOfflinePasswordInfo(pwdInfos);
	}

	void clearUserPasswordInfo(Context context) {
		DataCache.getInstance(context).clearPasswordInfoCache();
		DBHelper.getInstance(context).clearUserPasswordInfo();
	}

	/**
	 * A new record adds a cache entry. Otherwise the cached object found by code is changed in
	 * place, and if none is cached, only the database is updated. Returns the result of
	 * DBHelper.updateUserPasswordInfo.
	 */
	int updateUserPasswordInfo(Context context, String userId, String code, String newPwd, boolean isNew) {
		DataCache cache = DataCache.getInstance(context);
		if (isNew) {
			OfflineDoorPasswordInfo pwdInfo = new OfflineDoorPasswordInfo();
			pwdInfo.setUserId(userId);
			pwdInfo.setGateCode(code);
			pwdInfo.setPassword(newPwd);
			cache.putPasswordInfoCache(pwdInfo);
		} else {
			OfflineDoorPasswordInfo pwdInfo = cache.getPwdInfoCacheByComCode(code);
			if (pwdInfo != null) {
				pwdInfo.setPassword(newPwd);
			}
		}
		return DBHelper.getInstance(context).updateUserPasswordInfo(userId, code, newPwd, isNew);
	}

	/**
	 * A device is kept if its UUID passes the online check, or if the offline auth cache holds a
	 * type 0 or 1 entry for it. Because of that lookup, saveOfflineAuthData must run first or
	 * offline-only devices are dropped.
	 */
	void saveOfflineDeviceInfo(Context context, List<OfflineDoorDeviceInfo> doorDeviceUUIDs) {
		List<OfflineDoorDeviceInfo> validDevices = new ArrayList<OfflineDoorDeviceInfo>();
		for (OfflineDoorDeviceInfo doorDeviceUUID : doorDeviceUUIDs) {
			if (Utils.checkUUIDOnlineValid(doorDeviceUUID.getDeviceUUID())) {
				validDevices.add(doorDeviceUUID);
				continue;
			}
			String foradIbeaconUUIDStr = Utils.changeStrToUUIDStr(doorDeviceUUID.getDeviceUUID());
			OfflineAuthBean authBean = DataCache.getInstance(context)
					.getOfflineAuthDataCacheByUUID(foradIbeaconUUIDStr);
			if (authBean != null
					&& (authBean.type == 0 || authBean.type == 1)) {
				validDevices.add(doorDeviceUUID);
				continue;
			} else {
				LogUtils.d(TAG, "Null auth data or is not owner");
			}
		}
		DBHelper helper = DBHelper.getInstance(context);
		helper.insertOfflineDeviceInfo(validDevices);
	}

	/**
	 * Returns the digit's value for '0' to '9' and -1 for any other character.
	 */
	private byte charToByte(char c) {
		return (byte) "0123456789".indexOf(c);
	}

	/**
	 * The Cursor constructor reads columns 0 to 3 in the order beaconUUID, type, validTime,
	 * comCode, so queries must select them in that order. toContentValues writes them under their
	 * table column names.
	 */
	public static class OfflineAuthBean {
		String beaconUUID;
		int type;
		long validTime;
		String comCode;

		public OfflineAuthBean() {

		}

		public OfflineAuthBean(Cursor cursor) {
			beaconUUID = cursor.getString(0);
			type = cursor.getInt(1);
			validTime = cursor.getLong(2);
			comCode = cursor.getString(3);
		}

		public ContentValues toContentValues() {
			ContentValues values = new ContentValues();
			values.put("beaconUUID", beaconUUID);
			values.put("authorType", type);
			values.put("authorValidTime", validTime);
			values.put("gateCode", comCode);
			return values;
		}
	}

	public static class OfflineElevatorBean {
		String beaconUUID;
		String bridgeBoxUUID;
		boolean isBridgeBox;
		int floorNo;
		int floorHall;
		long bridgeBeaconUpdateTime;
	}

}
