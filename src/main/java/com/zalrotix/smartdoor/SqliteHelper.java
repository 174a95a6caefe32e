/*
 * Declares the door library's seven tables in one SQLiteOpenHelper. SQLiteOpenHelper runs onCreate
 * once, when smartdoor.db is first opened and does not exist yet.
 */
package com.zalrotix.smartdoor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the door library's tables, with the columns that BleDataContent names.
 */
class SqliteHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "smartdoor.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file; only a higher number
	 * leads to onUpgrade on existing databases.
	 */
	private static final int DB_VERSION = 1;

	SqliteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every table gets an autoincrement _id as its key. No other column is unique, so the same
		// beacon UUID or user may be stored more than once.
		db.execSQL("CREATE TABLE online_door_user (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "beaconUUID TEXT, carCode TEXT, walkCode TEXT, bitMask INTEGER, comCode TEXT)");
		db.execSQL("CREATE TABLE offline_door_user (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "beaconUUID TEXT, authorType INTEGER, authorValidTime INTEGER, gateCode TEXT)");
		db.execSQL("CREATE TABLE offline_elevator_user (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "beaconUUID TEXT, floorNo INTEGER, floorHall INTEGER, bridgeBoxUUID TEXT)");
		// Flags such as isOwn, isAuto and overdue are INTEGER columns, since SQLite has no boolean
		// type.
		db.execSQL("CREATE TABLE car_lock (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "deviceName TEXT, userId TEXT, isOwn INTEGER, validTime INTEGER, isAuto INTEGER, "
				+ "overdue INTEGER)");
		db.execSQL("CREATE TABLE offline_password_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "userId TEXT, gateCode TEXT, password TEXT)");
		// activeTime is stored as TEXT, while the other time columns in this schema are INTEGER.
		db.execSQL("CREATE TABLE user_device_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "userId TEXT, gateCode TEXT, deviceUUID TEXT, major INTEGER, deviceName TEXT, "
				+ "activeTime TEXT, activeState INTEGER)");
		db.execSQL("CREATE TABLE door_admin (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "cellId TEXT, regionId TEXT, onlineBeaconUUID TEXT, gateCode TEXT)");
	}

	/**
	 * Runs only when DB_VERSION is higher than the version stored in an existing file; table edits
	 * in onCreate reach only databases created fresh.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
