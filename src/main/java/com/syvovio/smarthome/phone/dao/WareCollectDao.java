/*
 * Keeps a list of collected wares in the ware_collect table through a singleton DAO over the
 * shared BaseDao handle. Rows are keyed for lookup and deletion by ware_id, which DeviceInfo
 * carries in its name field. DeviceInfo fields carry the other columns: address is name, icon
 * image_url, count business_activity_id, rank activity_type, model originalPrice, version
 * discount_price, createTime start_time, updateTime end_time, token is_post, status stock, and
 * type the row id. Callers can list all rows, count them, insert one, check for one or delete one
 * by ware_id.
 */
package com.syvovio.smarthome.phone.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.syvovio.smarthome.phone.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * WareCollectDao
 */
public class WareCollectDao extends BaseDao {

    private static WareCollectDao instance;

    public static synchronized WareCollectDao getInstance() {
        if (instance == null) {
            instance = new WareCollectDao();
        }
        return instance;
    }

    public List<DeviceInfo> queryAll() {
        Cursor mCursor = null;
        try {
            mCursor = db.query("ware_collect", null, null,
                    null, null, null, "id desc");
            List<DeviceInfo> list = new ArrayList<DeviceInfo>();
            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    list.add(toEntity(mCursor));
                }
            }
            return list;
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }

    public int count2() {
        String sql = "select count(*)from ware_collect";
        // count(*) without GROUP BY always yields exactly one row, so moveToFirst then getInt(0)
        // gives the total, 0 for an empty table.
        Cursor cursor = db.rawQuery(sql, null);
        try {
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            return count;
        } finally {
            cursor.close();
        }
    }
    /**
     * id is not written; the returned row id, or -1 on failure, identifies the new row.
     */
    public long insert(DeviceInfo entity) {
        ContentValues values = new ContentValues();
        values.put("ware_id", entity.getName());
        values.put("name", entity.getAddress());
        values.put("image_url", entity.getIcon());
        values.put("business_activity_id", entity.getCount());
        values.put("activity_type", entity.getRank());
        // originalPrice and discount_price are stored from the model and version strings and read
        // back as strings.
        values.put("originalPrice", entity.getModel());
        values.put("discount_price", entity.getVersion());
        values.put("start_time", entity.getCreateTime());
        values.put("end_time", entity.getUpdateTime());
        values.put("is_post", entity.getToken());
        values.put("stock", entity.getStatus());
        return db.insert("ware_collect", null, values);
    }

    public boolean deleteByWareId(String wareId) {
        int count = db.delete("ware_collect", "ware_id=?",
                new String[]{wareId});
        // True only when exactly one row had this ware_id; none or several give false, though all
        // matches are deleted.
        return count == 1;
    }

    public boolean existsByWareId(String wareId) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = db.query("ware_collect", null,
                    "ware_id=?", new String[]{wareId},
                    null, null, null);
            // getCount runs the query fully, so any number of matches above zero gives true and no
            // match gives false.
            result = cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private DeviceInfo toEntity(Cursor cursor) {
        DeviceInfo entity = new DeviceInfo();
        // Reverses the field pairing in insert, with the row id placed in type.
        entity.setType(cursor.getInt(cursor
                .getColumnIndex("id")));
        entity.setName(cursor.getString(cursor
                .getColumnIndex("ware_id")));
        entity.setAddress(cursor.getString(cursor
                .getColumnIndex("name")));
        entity.setIcon(cursor.getString(cursor
                .getColumnIndex("image_url")));
        entity.setCount(cursor.getInt(cursor
                .getColumnIndex("business_activity_id")));
        entity.setRank(cursor.getInt(cursor
                .getColumnIndex("activity_type")));
        entity.setModel(cursor.getString(cursor
                .getColumnIndex("originalPrice")));
        entity.setVersion(cursor.getString(cursor
                .getColumnIndex("discount_price")));
        entity.setCreateTime(cursor.getLong(cursor
                .getColumnIndex("start_time")));
        entity.setUpdateTime(cursor.getLong(cursor
                .getColumnIndex("end_time")));
        entity.setToken(cursor.getString(cursor
                .getColumnIndex("is_post")));
        entity.setStatus(cursor.getInt(cursor
                .getColumnIndex("stock")));
        return entity;
    }

}
