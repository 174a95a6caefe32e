/*
 * Stores offline-password door device rows in a singleton DAO over the shared BaseDao handle.
 * ContactInfo fields stand in for the columns: timestamp holds user_id, name com_code, phone
 * dev_uuid, email dev_major, address active_time, and type holds the id that queryAll reads back.
 * Rows can be deleted one at a time by id or as a group by com_code.
 */
package com.syvovio.smarthome.phone.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.syvovio.smarthome.phone.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**************************************
 * 离线密码
 */
public class OfflinePasswordDeviceDao extends BaseDao {

	private static OfflinePasswordDeviceDao instance;

	public static synchronized OfflinePasswordDeviceDao getInstance() {
		if (instance == null)
			instance = new OfflinePasswordDeviceDao();
		return instance;
	}

	public List<ContactInfo> queryAll() {
		Cursor mCursor = null;
		try {
			// Ordered by id ascending; an empty table gives an empty list, not null.
			mCursor = db.query("offline_password_door_device", null, null,
					null, null, null, "id ASC");
			List<ContactInfo> list = new ArrayList<ContactInfo>();
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					list.add(toEntity(mCursor));
				}
			}
			return list;
		} finally {
			if (mCursor != null)
				mCursor.close();
		}
	}

	public long insert(ContactInfo entity) {
		ContentValues values = new ContentValues();
		values.put("user_id", entity.getTimestamp());
		values.put("com_code", entity.getName());
		values.put("dev_uuid", entity.getPhone());
		values.put("dev_major", entity.getEmail());
		values.put("active_time", entity.getAddress());
		// id is not put in the values, so the returned row id, or -1 on failure, is the caller's
		// only handle to the new row.
		return db.insert("offline_password_door_device", null,
				values);
	}


	public boolean deleteById(int id) {
		int count = db
				.delete("offline_password_door_device", "id=?",
						new String[]{String.valueOf(id)});
		// True only when exactly one row was removed; no matching id gives false.
		return count == 1;
	}

	public boolean deleteByComCode(String comCode) {
		int count = db.delete("offline_password_door_device",
				"com_code=?",
				new String[]{String.valueOf(comCode)});
		// All rows with this com_code are deleted, but the result is true only when the count was
		// exactly one, so two matching rows give false after both are gone.
		return count == 1;
	}


	private ContactInfo toEntity(Cursor cursor) {
		ContactInfo entity = new ContactInfo();
		// Reads columns by name, so this works with the full-column queryAll result regardless of
		// column order.
		entity.setType(cursor.getInt(cursor
				.getColumnIndex("id")));
		entity.setTimestamp(cursor.getLong(cursor
				.getColumnIndex("user_id")));
		entity.setName(cursor.getString(cursor
				.getColumnIndex("com_code")));
		entity.setPhone(cursor.getString(cursor
				.getColumnIndex("dev_uuid")));
		entity.setEmail(cursor.getString(cursor
				.getColumnIndex("dev_major")));
		entity.setAddress(cursor.getString(cursor
				.getColumnIndex("active_time")));
		return entity;
	}
}
