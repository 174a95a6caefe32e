/*
 * Stores bracelet sport entries per user and device mac in a singleton DAO over the shared BaseDao
 * handle. bracelet_sports rows come back either as ItemInfo objects with every column or as
 * UploadSports objects with only the activity figures. ItemInfo fields carry the columns: id is
 * user_id, name mac, count step, weight heat, price distance, time start_time, and level the row
 * id.
 */
package com.syvovio.smarthome.phone.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.syvovio.smarthome.phone.bracelet.bean.UploadSports;
import com.syvovio.smarthome.phone.model.ItemInfo;

import java.util.ArrayList;
import java.util.List;

/****
 * 运动
 */
public class SportsDao extends BaseDao {

    private static SportsDao instance;

    public static synchronized SportsDao getInstance() {
        if (instance == null) {
            instance = new SportsDao();
        }
        return instance;
    }

    public List<ItemInfo> querySportsRecords(long userId, String mac) {
        Cursor cursor = null;
        try {
            // userId is joined into a string, for example 7 becomes "7"; no ORDER BY is given, so
            // row order is left to SQLite.
            cursor = db.query("bracelet_sports", null,
                    "user_id=? AND mac=?",
                    new String[]{"" + userId, mac}, null, null, null);
            // An empty list is returned when nothing matches, never null.
            List<ItemInfo> list = new ArrayList<ItemInfo>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(toSportsRecord(cursor));
                }
            }
            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public List<UploadSports> querySportsData(long userId, String mac) {
        Cursor cursor = null;
        try {
            // Same filter as querySportsRecords, mapped to the reduced UploadSports form.
            cursor = db.query("bracelet_sports", null,
                    "user_id=? AND mac=?",
                    new String[]{"" + userId, mac}, null, null, null);
            List<UploadSports> list = new ArrayList<UploadSports>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(toSportsData(cursor));
                }
            }
            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public long insert(ItemInfo sportsRecord) {
        ContentValues values = new ContentValues();
        values.put("user_id", sportsRecord.getId());
        values.put("mac", sportsRecord.getName());
        values.put("step", sportsRecord.getCount());
        // heat and distance are stored from the weight and price fields and read back with
        // getFloat.
        values.put("heat", sportsRecord.getWeight());
        values.put("distance", sportsRecord.getPrice());
        values.put("start_time", sportsRecord.getTime());
        // Returns the new row id, or -1 when the insert fails.
        return db.insert("bracelet_sports", null, values);
    }

    private ItemInfo toSportsRecord(Cursor cursor) {
        ItemInfo sportsRecord = new ItemInfo();
        // The row id is kept in level, since the ItemInfo id field already holds user_id.
        sportsRecord.setLevel(cursor.getInt(cursor.getColumnIndex(
                "id")));
        sportsRecord.setId(cursor.getLong(cursor.getColumnIndex(
                "user_id")));
        sportsRecord.setName(cursor.getString(cursor.getColumnIndex(
                "mac")));
        sportsRecord.setCount(cursor.getInt(cursor.getColumnIndex(
                "step")));
        sportsRecord.setWeight(cursor.getFloat(cursor.getColumnIndex(
                "heat")));
        sportsRecord.setPrice(cursor.getFloat(cursor.getColumnIndex(
                "distance")));
        sportsRecord.setTime(cursor.getLong(cursor.getColumnIndex(
                "start_time")));
        return sportsRecord;
    }

    /**
     * Leaves out id, user_id and mac, keeping step, heat, distance and start_time.
     */
    private UploadSports toSportsData(Cursor cursor) {
        UploadSports sportsData = new UploadSports();
        sportsData.setStep(cursor.getInt(cursor.getColumnIndex(
                "step")));
        sportsData.setHeat(cursor.getFloat(cursor.getColumnIndex(
                "heat")));
        sportsData.setDistance(cursor.getFloat(cursor.getColumnIndex(
                "distance")));
        sportsData.setStartTime(cursor.getLong(cursor.getColumnIndex(
                "start_time")));
        return sportsData;
    }

}
