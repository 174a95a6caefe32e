/*
 * Reads, inserts and updates rows of the config table through a lazily created singleton and the
 * handle shared from BaseDao. A row is found by type, user_id and mac together. The ConfigItem
 * setters and getters carry the columns under other names: id goes in type, type in index, user_id
 * in time, mac in label and content in description. insert and update follow the same pairing, so
 * a queried item can be passed back to update unchanged.
 */
package com.syvovio.smarthome.phone.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.syvovio.smarthome.phone.model.ConfigItem;

/**
 * 配置
 */
public class ConfigDao extends BaseDao {

    private static ConfigDao instance;

    public static synchronized ConfigDao getInstance() {
        if (instance == null) {
            instance = new ConfigDao();
        }
        return instance;
    }

    public ConfigItem queryConfig(int type, long userId, String mac) {
        Cursor cursor = null;
        try {
            try {
                // The type and userId numbers are sent as text arguments, for example 3 and 42
                // become "3" and "42"; a null mac leaves that argument unbound.
                cursor = db.query("config", null,
                        "type=? AND user_id=? AND mac=?",
                        new String[]{String.valueOf(type), String.valueOf(userId), mac}, null, null, null);
                // Only the first matching row is read; any further rows with the same type, user
                // and mac are ignored.
                if (db.isOpen() && cursor != null && !cursor.isClosed() && cursor.moveToNext()) {
                    ConfigItem configItem = new ConfigItem();
                    configItem.setType(cursor.getInt(cursor.getColumnIndex(
                            "id")));
                    configItem.setIndex(cursor.getInt(cursor.getColumnIndex(
                            "type")));
                    configItem.setTime(cursor.getLong(cursor.getColumnIndex(
                            "user_id")));
                    configItem.setLabel(cursor.getString(cursor.getColumnIndex(
                            "mac")));
                    configItem.setDescription(cursor.getString(cursor.getColumnIndex(
                            "content")));
                    return configItem;
                }
            } catch (Exception e) {
                // Any failure during the query or mapping is printed and swallowed, so the caller
                // gets null, the same as when nothing matched.
                e.printStackTrace();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    public long insert(ConfigItem configItem) {
        ContentValues values = new ContentValues();
        values.put("type", configItem.getIndex());
        values.put("user_id", configItem.getTime());
        values.put("mac", configItem.getLabel());
        values.put("content", configItem.getDescription());
        return db.insert("config", null, values);
    }

    public long update(ConfigItem configItem) {
        ContentValues values = new ContentValues();
        // The id taken from getType is both written back and used in the WHERE clause, so the
        // update touches only the row it came from.
        values.put("id", configItem.getType());
        values.put("type", configItem.getIndex());
        values.put("user_id", configItem.getTime());
        values.put("mac", configItem.getLabel());
        values.put("content", configItem.getDescription());
        // Returns the number of rows changed, not a row id; 0 means no row had that id.
        return db.update("config", values, "id=?",
                new String[]{String.valueOf(configItem.getType())});
    }

}
