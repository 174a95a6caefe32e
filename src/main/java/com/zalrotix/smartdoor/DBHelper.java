/*
 * Stores the app's door, elevator, parking-lock, offline-password and offline-device data in a
 * local SQLite database, through one shared DBHelper instance. Every public method takes the
 * database from getWritableDatabase and hands it back through closeDatabase in a finally block. A
 * shared open counter decides when the handle is really closed. Bulk saves replace a table's whole
 * contents inside one transaction, and reads rebuild model objects row by row from a cursor. When
 * an exception is caught, writes are rolled back and reads return whatever rows were gathered
 * before the failure.
 */
package com.zalrotix.smartdoor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalrotix.smartdoor.model.OfflineDoorDeviceInfo;
import com.zalrotix.smartdoor.model.OfflineDoorPasswordInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DBHelper {
	private static final String TAG = "DBHelper";
	
	/**
	 * Created once, in the private constructor, and used by every public method to reach the
	 * database.
	 */
	private SqliteHelper mSqliteHelper;
	/**
	 * Lazily created singleton; getInstance is synchronized on the class, so concurrent first
	 * calls still produce one instance.
	 */
	private static DBHelper mDbHelper = null;
	/**
	 * Number of callers currently holding the database between getWritableDatabase and
	 * closeDatabase, guarded by this instance's monitor.
	 */
	private int mOpenCount = 0;
	/**
	 * Private, so getInstance is the only way in; the Context passed to the first getInstance call
	 * is the one the helper keeps.
	 */
	private DBHelper(Context c){
		mSqliteHelper = new SqliteHelper(c);
	}
	/**
	 * 获取单例数据库操作类
	 */
	public static synchronized DBHelper getInstance(Context c){
		// Later calls ignore their Context argument and return the instance built on the first
		// call.
		if(mDbHelper == null){
			mDbHelper = new DBHelper(c);
		}
		return mDbHelper;
	}

	/**
	 * Must be paired with exactly one closeDatabase call, or the counter never returns to zero and
	 * the database is never closed.
	 */
	private synchronized SQLiteDatabase getWritableDatabase(){
		mOpenCount++;
		return mSqliteHelper.getWritableDatabase();
	}

	// 引用计数归零时才真正关闭数据库
	private synchronized void closeDatabase(SQLiteDatabase db){
		// Overlapping calls from several threads keep the handle open until the last one finishes;
		// for example two readers raise the count to 2, and only the second close brings it to 0
		// and closes the handle.
		mOpenCount--;
		if(mOpenCount == 0){
			db.close();
		}
	}
	
	/**
	 * 插入在线门禁权限数据
	 * @param authlist 在线门禁数据对象列表
	 */
	public void insertOnlineDoorUserDatas(List<OnlineDoorProvider.OnlineAuthBean> authlist){
		// A null list throws here, before the database is opened, so the counter is untouched.
		LogUtils.d(TAG, "Insert online entrance auth data, "+authlist.size());
		SQLiteDatabase db = getWritableDatabase();
		// The delete and all inserts share one transaction, so a thrown exception leaves the
		// previous rows in place.
		db.beginTransaction();
		try{
			//先删除原有数据，再插入新数据
			db.delete("online_door_user", null, null);
			for (OnlineDoorProvider.OnlineAuthBean ob: authlist) {
				// SQLiteDatabase.insert returns -1 for a rejected row instead of throwing, so one
				// bad row does not roll back the rest.
				db.insert("online_door_user", null, ob.toContentValues());
			}
			// Skipped when an exception reaches the catch, which makes endTransaction roll back.
			db.setTransactionSuccessful();
		}catch (Exception e) {
			LogUtils.e(TAG, "Error occur while insert online door user datas", e);
		}finally{
			db.endTransaction();
			closeDatabase(db);
		}
		
	}
	/**
	 * 获得智能门禁权限数据
	 */
	public ArrayList<OnlineDoorProvider.OnlineAuthBean> getOnlineAuthDatas(){
		ArrayList<OnlineDoorProvider.OnlineAuthBean> list = new ArrayList<OnlineDoorProvider.OnlineAuthBean>();
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
		try{
			// Rows are turned into beans by the OnlineAuthBean(Cursor) constructor, which relies
			// on the column order of this projection.
			cursor = db.query("online_door_user", BleDataContent.SmartDoorUserDataColumns.CONTENT_PROJECTION, 
					null, null, 
					null, null, null);
			// On an exception the list returned holds only the rows read before it, and may be
			// empty.
			if(null != cursor){
				while(cursor.moveToNext()){
					OnlineDoorProvider.OnlineAuthBean bean=new OnlineDoorProvider.OnlineAuthBean(cursor);
					list.add(bean);
				}
			}
		}catch (Exception e) {
			LogUtils.e(TAG, "Error occur while query online door user datas", e);
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase(db);
		}
		LogUtils.d(TAG, "Load online entrance authority data, "+list.size());
		return list;
	}
	
	
	/**
	 * 插入离线门禁权限数据
	 * @param olist 离线门禁数据对象列表
	 */
	public void insertOfflineDoorUserData(HashMap<String, OfflineDoorProvider.OfflineAuthBean> olist){
		LogUtils.d(TAG, "Insert offline entrance auth data, "+olist.size());
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try{
			//先删除原有数据，再插入新数据
			db.delete("offline_door_user", null, null);
			// Only the map values are stored; the keys are not written.
			for (Map.Entry<String, OfflineDoorProvider.OfflineAuthBean> set: olist.entrySet()) {
				db.insert("offline_door_user", null, set.getValue().toContentValues());
			}
			db.setTransactionSuccessful();
		}catch (Exception e) {
			LogUtils.e(TAG, "Error occur while insert offline door user datas", e);
		}finally{
			db.endTransaction();
			closeDatabase(db);
		}
	}
	/**
	 * 获得离线门禁权限数据
	 */
	public ArrayList<OfflineDoorProvider.OfflineAuthBean> getOfflineDoorUserData(){
		ArrayList<OfflineDoorProvider.OfflineAuthBean> list = new ArrayList<OfflineDoorProvider.OfflineAuthBean>();
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
		try{
			cursor = db.query("offline_door_user", BleDataContent.OfflineDoorUserDataColumns.CONTENT_PROJECTION, 
					null, null, 
					null, null, null);
			if(null != cursor){
				while(cursor.moveToNext()){
					OfflineDoorProvider.OfflineAuthBean bean=new OfflineDoorProvider.OfflineAuthBean(cursor);
					list.add(bean);
				}
			}
		}catch (Exception e) {
			LogUtils.e(TAG, "Error occur while query offline door user data", e);
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase(db);
		}
		LogUtils.d(TAG, "Get offline entrance auth data, "+list.size());
		return list;
	}
	/**
	 * 插入离线电梯权限数据
	 * @param floorList 离线电梯楼层权限列表
	 */
	public void insertOfflineElevatorUserData(HashMap<String,OfflineDoorProvider.OfflineElevatorBean> floorList){
		// The map mixes bridge-box entries with the beacon entries that point at them; only
		// beacons become rows.
		LogUtils.d(TAG, "Insert offline elevator auth data, "+floorList.size());
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try{
			//先删除原有数据，再插入新数据
			db.delete("offline_elevator_user", null, null);
			for (Map.Entry<String, OfflineDoorProvider.OfflineElevatorBean> set: floorList.entrySet()) {
				OfflineDoorProvider.OfflineElevatorBean value = set.getValue();
				// Bridge-box entries produce no row of their own; they only supply floor data to
				// the beacons that name them.
				if(!value.isBridgeBox){
					ContentValues values = new ContentValues();
					values.put("beaconUUID", value.beaconUUID);
					values.put("bridgeBoxUUID", value.bridgeBoxUUID);
					// The beacon's floor values come from the map entry keyed by its
					// bridgeBoxUUID. For example, a beacon K1 naming B1, where B1's entry holds
					// floorNo 5 and floorHall 2, is stored as (K1, B1, 5, 2). If there is no entry
					// under that key, ele is null, the exception is caught and the whole
					// replacement is rolled back.
					OfflineDoorProvider.OfflineElevatorBean ele = floorList.get(value.bridgeBoxUUID); 
					values.put("floorNo", ele.floorNo);
					values.put("floorHall", ele.floorHall);
					db.insert("offline_elevator_user", null, values);
				}
			}
			db.setTransactionSuccessful();
		}catch (Exception e) {
			LogUtils.e(TAG, "Error occur while insert offline elevator user data", e);
		}finally{
			db.endTransaction();
			closeDatabase(db);
		}
	}
	/**
	 * 获得离线电梯权限数据
	 */
	public ArrayList<OfflineDoorProvider.OfflineElevatorBean> getOfflineElevatorUserData(){
		ArrayList<OfflineDoorProvider.OfflineElevatorBean> floorList = new ArrayList<OfflineDoorProvider.OfflineElevatorBean>();
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
		try{
			cursor = db.query("offline_elevator_user", BleDataContent.OfflineElevatorDataColumns.CONTENT_PROJECTION, 
					null, null, 
					null, null, null);
			if(null != cursor){
				while(cursor.moveToNext()){
					// isBridgeBox keeps its default value, because the table has no column for it.
					OfflineDoorProvider.OfflineElevatorBean bean = new OfflineDoorProvider.OfflineElevatorBean();
					// Values are read by position, so indexes 0 to 3 must match CONTENT_PROJECTION
					// as beaconUUID, floorNo, floorHall, bridgeBoxUUID.
					bean.beaconUUID = cursor.getString(0);
					bean.bridgeBoxUUID = cursor.getString(3);
					bean.floorNo = cursor.getInt(1);
					bean.floorHall = cursor.getInt(2);
					floorList.add(bean);
				}
			}
		}catch (Exception e) {
			LogUtils.e(TAG, "Error occur while query offline elevator user data", e);
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase(db);
		}
		LogUtils.d(TAG, "Get offline elevator auth data, "+floorList.size());
		return floorList;
	}
	
	
	/*------------------------------------以下部分为车位数据库操作---------------------------------*/
	/**
	 * 保存车位授权数据
	 * @param gatelist 车位设备Map
	 */
	public void saveCarLockAuthData(HashMap<String, CarLockProvider.CarLockAuthBean> gatelist){
		LogUtils.d(TAG, "Save carlock auth data, "+gatelist.size());
		SQLiteDatabase db=getWritableDatabase();
		db.beginTransaction();
		try{
			//清空车位授权数据
			db.delete("car_lock", null, null);
			for (Map.Entry<String, CarLockProvider.CarLockAuthBean> set: gatelist.entrySet()) {
				db.insert("car_lock", null, set.getValue().toContentValues());
			}
			db.setTransactionSuccessful();
		}catch (Exception e) {
			LogUtils.e(TAG, "Error occur while insert car lock data", e);
		}finally{
			db.endTransaction();
			closeDatabase(db);
		}
	}
	/**
	 * 修改车位工作模式
	 * @param deviceName 设备名称
	 * @param model 工作模式
	 */
	public void changeCarLockWorkModel(String deviceName, boolean model) {
		SQLiteDatabase db=getWritableDatabase();
		db.beginTransaction();
		try{
			//执行修改
			String[] whereArgs = {deviceName};
			// The boolean is stored as an integer: true becomes 1 and false becomes 0.
			int isAuto = 0;
			if(model){
				isAuto = 1;
			}
			ContentValues values = new ContentValues();
			values.put("isAuto", isAuto);
			// Updates every row with this deviceName; if no row matches, nothing changes and no
			// error is raised.
			db.update("car_lock", values, 
					"deviceName =? ", whereArgs);
			db.setTransactionSuccessful();
		}catch (Exception e) {
			LogUtils.e(TAG, "Error occur while update car lock work model", e);
		} finally{
			db.endTransaction();
			closeDatabase(db);
		}

	}
	
	/**
	 * 插入一条车位授权数据
	 */
	public void insertOneCarLock(CarLockProvider.CarLockAuthBean bean){
		LogUtils.d(TAG, "Insert one car lock");
		SQLiteDatabase db=getWritableDatabase();
		db.beginTransaction();
		try{
			// Appends without deleting first; nothing here checks for an existing row with the
			// same deviceName.
			db.insert("car_lock", null, bean.toContentValues());
			db.setTransactionSuccessful();
		}catch (Exception e) {
			LogUtils.e(TAG, "Error occur while insert one car lock data", e);
		}finally{
			db.endTransaction();
			closeDatabase(db);
		}
	}
	/**
	 * 移除一条车位数据
	 */
	public void removeOneCarLock(String deviceName){
		LogUtils.d(TAG, "Remove one car lock, "+deviceName);
		SQLiteDatabase db=getWritableDatabase();
		db.beginTransaction();
		try{
			// Removes every row whose deviceName matches; a name with no match is a no-op.
			db.delete("car_lock", 
					"deviceName =? ",
					new String[]{deviceName});
			db.setTransactionSuccessful();
		}catch (Exception e) {
			LogUtils.e(TAG, "Error occur while remove one car lock data", e);
		}finally{
			db.endTransaction();
			closeDatabase(db);
		}
	}
	
	
	/**
	 * 获得车位授权数据
	 */
	public ArrayList<CarLockProvider.CarLockAuthBean> getCarLockDatas(){
		ArrayList<CarLockProvider.CarLockAuthBean> gatelist = new ArrayList<CarLockProvider.CarLockAuthBean>();
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
		try{
			cursor = db.query("car_lock", BleDataContent.CarLockDataColumns.CONTENT_PROJECTION, 
					null, null, 
					null, null, null);
			if(null != cursor){
				while(cursor.moveToNext()){
					CarLockProvider.CarLockAuthBean bean = new CarLockProvider.CarLockAuthBean(cursor);
					gatelist.add(bean);
				}
			}
		}catch (Exception e) {
			LogUtils.e(TAG, "Error occur while query car lock data", e);
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase(db);
		}
		LogUtils.d(TAG, "Get carlock auth data, "+gatelist.size());
		return gatelist;
	}
	
   /*------------------------------以上部分为车位数据库操作----------------------------------------*/
	/**
	 * 清空所有smartdoor数据
	 */
	public void clearAllDoorAuthData(){
		// Only the three door and elevator tables are cleared; car_lock, offline_password_info and
		// user_device_info keep their rows.
		LogUtils.d(TAG, "Clear aoo entrance auth data");
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try{
			db.delete("online_door_user", null, null);
			db.delete("offline_door_user", null, null);
			db.delete("offline_elevator_user", null, null);
			db.setTransactionSuccessful();
		}catch (Exception e) {
			LogUtils.e(TAG, "Error occur while clear all door auth data", e);
		}finally{
			db.endTransaction();
			closeDatabase(db);
		}
	}
	/**
	 * 清空离线门禁数据
	 */
	public void clearOfflineDoorAuthData(){
		LogUtils.d(TAG, "Clear offline entrance auth data");
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try{
			// Both offline tables are cleared in one transaction, so either both are emptied or,
			// on an exception, neither is.
			db.delete("offline_door_user", null, null);
			db.delete("offline_elevator_user", null, null);
			db.setTransactionSuccessful();
		}catch (Exception e) {
			LogUtils.e(TAG, "Error occur while clear offline door auth data", e);
		}finally{
			db.endTransaction();
			closeDatabase(db);
		}
	}
	
	/**
	 * 插入离线开锁密码信息
	 * @param infos 密码信息列表
	 */
	public void insertOfflinePasswordInfo(List<OfflineDoorPasswordInfo> infos) {
		LogUtils.d(TAG, "Insert offline pwd info, "+infos.size());
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Full replacement, like the other bulk inserts: the password table ends up holding
			// exactly the rows from infos.
			db.delete("offline_password_info", null, null);
			for (OfflineDoorPasswordInfo info : infos) {
				ContentValues values = new ContentValues();
				values.put("userId", info.getUserId());
				values.put("gateCode", info.getGateCode());
				values.put("password", info.getPassword());
				db.insert("offline_password_info", null, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtils.e(TAG, "Error occure while insert offline password info", e);
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
	}
	/**
	 * 获得离线开锁密码信息列表
	 */
	public List<OfflineDoorPasswordInfo> getPasswordInfos() {
		List<OfflineDoorPasswordInfo> list = new ArrayList<OfflineDoorPasswordInfo>();
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("offline_password_info", BleDataContent.OfflinePasswordColumns.CONTENT_PROJECTION, 
					null, null, 
					null, null, null);
			if(null != cursor){
				while (cursor.moveToNext()) {
					// Fields are read by position, which assumes the projection lists userId,
					// gateCode and password in that order.
					String userId = cursor.getString(0);
					String gateCode = cursor.getString(1);
					String password = cursor.getString(2);
					OfflineDoorPasswordInfo info = new OfflineDoorPasswordInfo();
					info.setUserId(userId);
					info.setGateCode(gateCode);
					info.setPassword(password);
					list.add(info);
				}
			}	
			
		} catch (Exception e) {
			LogUtils.e(TAG, "Error occur while get offline password info", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase(db);
		}
		LogUtils.d(TAG, "Get user pwd info, "+list.size());
		return list;
	}
	/**
	 * 修改动态密码数据
	 * @param userId 用户ID
	 * @param gateCode gateCode
	 * @param password 动态密码
	 * @param isInsert 是否为插入
	 * @return 插入时为新行ID，修改时为受影响的行数
	 */
	public int updateUserPasswordInfo(String userId, String gateCode,
			String password, boolean isInsert) {
		// Stays 0 if an exception is thrown before a value is assigned.
		int result = 0;
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			if (isInsert) {
				//如果表中没有该gateCode数据，则进行添加
				ContentValues values = new ContentValues();
				values.put("userId", userId);
				values.put("gateCode", gateCode);
				values.put("password", password);
				// insert returns the new row ID as a long, narrowed to int here; a rejected row
				// gives -1.
				result = (int)db.insert("offline_password_info", null, values);
			} else {
				//表中有该gateCode数据，修改对应数据的pwd字段，并删除该gateCode的设备信息
				String where = "gateCode =? AND userId =? ";
				String[] whereArgs = { gateCode, userId };
				ContentValues values = new ContentValues();
				values.put("password", password);
				// Only rows matching both gateCode and userId are updated; a result of 0 means no
				// such row exists.
				result = db.update("offline_password_info",
						values, where, whereArgs);
				// Runs whatever the update count was, and removes the device rows for this
				// gateCode for every userId.
				db.delete("user_device_info",
						"gateCode =? ",
						new String[] { gateCode });
			} 
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtils.e(TAG, "Error occur while update user passowrd", e);
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
		return result;
	}
	/**
	 * 清空离线开锁密码数据
	 */
	public void clearUserPasswordInfo() {
		LogUtils.d(TAG, "Clear user pwd info");
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("offline_password_info", null, null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtils.e(TAG, "Error occur while clear user password info", e);
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
	}
	
	/**
	 * 插入离线门禁设备信息
	 * @param infos 设备信息列表
	 */
	public void insertOfflineDeviceInfo(List<OfflineDoorDeviceInfo> infos) {
		LogUtils.d(TAG, "Insert offline device, "+infos.size());
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// The number of deleted rows is only logged.
			int delresult = db.delete("user_device_info", null, null);
			LogUtils.i(TAG, "DELRESULT: "+delresult);
			for (OfflineDoorDeviceInfo info : infos) {
				ContentValues values = new ContentValues();
				values.put("userId", info.getUserId());
				values.put("gateCode", info.getGateCode());
				values.put("deviceUUID", info.getDeviceUUID());
				values.put("major", info.getMajor());
				values.put("deviceName", info.getDeviceName());
				values.put("activeTime", info.getActiveTime());
				// Stored as an integer, 1 for active and 0 for inactive; getSDKDeviceInfo reads it
				// back with the same mapping.
				values.put("activeState", info.isActive()?1:0);
				db.insert("user_device_info", null, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtils.e(TAG, "Error occur while insert offline device info", e);
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
	}
	/**
	 * 保存当前激活的密码设备
	 * @param device 设备对象
	 */
	public void saveActiveDevice(OfflineDoorDeviceInfo device) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("userId", device.getUserId());
			values.put("gateCode", device.getGateCode());
			values.put("deviceUUID", device.getDeviceUUID());
			values.put("major", device.getMajor());
			values.put("deviceName", device.getDeviceName());
			values.put("activeTime", device.getActiveTime());
			values.put("activeState", device.isActive() ? 1 : 0);
			// Adds one row without deleting existing rows for this device.
			db.insert("user_device_info", null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtils.e(TAG, "Error occur while save active device", e);
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
	}
	/**
	 * 根据UUID更新SDK的设备名
	 * @param deviceUUID 设备UUID
	 * @param major 设备主版本
	 * @param deviceName 设备名
	 */
	public int updateSDKDeviceName(String deviceUUID, String major,
			String deviceName) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		int result = 0;
		try {
			String where = null;
			String[] whereArgs = null;
			// With an empty or null major, the match is on UUID alone, so rows for every major of
			// that device are renamed.
			if (TextUtils.isEmpty(major)) {
				where = "deviceUUID =? ";
				whereArgs = new String[] { deviceUUID };
			} else {
				where = "deviceUUID =? AND major =? ";
				whereArgs = new String[] { deviceUUID, major };
			}
			ContentValues values = new ContentValues();
			values.put("deviceName", deviceName);
			result = db.update("user_device_info",
					values, where, whereArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtils.e(TAG, "Error occur while update offline device name", e);
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
		// Number of rows renamed; 0 if nothing matched or an exception was caught.
		return result;
	}
	/**
	 * 获得离线门禁设备信息列表
	 */
	public List<OfflineDoorDeviceInfo> getSDKDeviceInfo() {
		List<OfflineDoorDeviceInfo> deviceInfos = new ArrayList<OfflineDoorDeviceInfo>();
		SQLiteDatabase db = getWritableDatabase();
		// The read runs inside a transaction that is committed only if the whole cursor is read
		// without an exception.
		db.beginTransaction();
		Cursor cursor = null;
		try {
			cursor = db.query("user_device_info", 
					BleDataContent.OfflineDoorDeviceColumns.CONTENT_PROJECTION, 
					null, null, 
					null, null, null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					OfflineDoorDeviceInfo info = new OfflineDoorDeviceInfo();
					info.setUserId(cursor.getString(0));
					info.setGateCode(cursor.getString(1));
					info.setDeviceUUID(cursor.getString(2));
					// Columns are read by position in the order userId, gateCode, deviceUUID,
					// major, deviceName, activeTime, activeState, matching the projection.
					info.setMajor(cursor.getInt(3));
					info.setDeviceName(cursor.getString(4));
					info.setActiveTime(cursor.getString(5));
					// Only the stored value 1 counts as active; any other value reads as inactive.
					info.setActiveState(cursor.getInt(6)==1);
					deviceInfos.add(info);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtils.e(TAG, "Error occur while get offline device info", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.endTransaction();
			closeDatabase(db);
		}
		LogUtils.d(TAG, "Get sdk device, "+deviceInfos.size());
		return deviceInfos;
	}
	/**
	 * 判断密码设备是否已激活
	 * @param uuid 设备UUID
	 * @param major 设备主版本
	 */
	public boolean isDevicePwdActive(String uuid, int major) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
		try {
			// A standard hyphenated UUID string is 36 characters. Input of that length is
			// converted with Utils.uuidStrToNoHyphenStr before the lookup, while any other length
			// is compared as given. A null uuid throws here, is caught, and the method returns
			// false.
			if (uuid.length() == 36) {
				uuid = Utils.uuidStrToNoHyphenStr(uuid);
			}
			// major is bound as its decimal string, so 3 is compared as "3".
			cursor = db.query("user_device_info", 
					new String[] { "activeState" }, 
					"deviceUUID =? AND major =? ",
					new String[] { uuid, String.valueOf(major) }, 
					null, null, null, null);
			// Only the first matching row is checked. If there are several rows for the same uuid
			// and major, the others are ignored.
			if (cursor != null && cursor.moveToNext()) {
				// Returning inside try still runs the finally block, so the cursor is closed and
				// the open counter is decremented.
				return cursor.getInt(0) == 1;
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "Error occur while judge device password is active", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase(db);
		}
		// Reached when no row matches or an exception was caught; both cases report the device as
		// not active.
		return false;
	}
}
