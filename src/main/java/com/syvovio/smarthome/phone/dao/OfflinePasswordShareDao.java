/*
 * Keeps records of shared offline door passwords in a singleton DAO over the shared BaseDao
 * handle. MessageInfo fields carry the columns: timestamp is user_id, title com_code, content
 * room_full_name, sender shared_user_mobile, status type, priority mode, url share_time, and type
 * holds the row id. insert writes those fields, queryAll reads them back in id order, and
 * deleteById removes a single row by id.
 */
package com.syvovio.smarthome.phone.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.syvovio.smarthome.phone.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/*************************************
 * 离线密码
 */
public class OfflinePasswordShareDao extends BaseDao {

	private static OfflinePasswordShareDao instance;

	public static synchronized OfflinePasswordShareDao getInstance() {
		if (instance == null)
			instance = new OfflinePasswordShareDao();
		return instance;
	}

	public List<MessageInfo> queryAll() {
		Cursor mCursor = null;
		try {
			// Ordered by id ascending; an empty table returns an empty list.
			mCursor = db.query("offline_password_door_share", null, null,
					null, null, null, "id ASC");
			List<MessageInfo> list = new ArrayList<MessageInfo>();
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

	public long insert(MessageInfo entity) {
		ContentValues values = new ContentValues();
		values.put("user_id", entity.getTimestamp());
		values.put("com_code", entity.getTitle());
		values.put("room_full_name", entity.getContent());
		values.put("shared_user_mobile", entity.getSender());
		// type and mode are stored from the int status and priority, while share_time is stored
		// from the url string.
		values.put("type", entity.getStatus());
		values.put("mode", entity.getPriority());
		values.put("share_time", entity.getUrl());
		// Returns the new row id, or -1 when the insert fails.
		return db.insert("offline_password_door_share", null, values);
	}

	/*******************************************************************************
	 * @return 恰好删除一条记录时为true
	 ********************************************************************************
	 */
	public boolean deleteById(int id) {
		int count = db.delete("offline_password_door_share", "id=?",
				new String[]{String.valueOf(id)});
		return count == 1;
	}

	private MessageInfo toEntity(Cursor cursor) {
		MessageInfo entity = new MessageInfo();
		// The row id lands in the entity's type field; status and priority are read with getInt to
		// match how insert wrote them.
		entity.setType(cursor.getInt(cursor
				.getColumnIndex("id")));
		entity.setTimestamp(cursor.getLong(cursor
				.getColumnIndex("user_id")));
		entity.setTitle(cursor.getString(cursor
				.getColumnIndex("com_code")));
		entity.setContent(cursor.getString(cursor
				.getColumnIndex("room_full_name")));
		entity.setSender(cursor.getString(cursor
				.getColumnIndex("shared_user_mobile")));
		entity.setStatus(cursor.getInt(cursor
				.getColumnIndex("type")));
		entity.setPriority(cursor.getInt(cursor
				.getColumnIndex("mode")));
		entity.setUrl(cursor.getString(cursor
				.getColumnIndex("share_time")));
		return entity;
	}
}
