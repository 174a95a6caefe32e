/*
 * Stores bracelet sleep entries per user and device mac in a singleton DAO over the shared BaseDao
 * handle. The same bracelet_sleeping rows can be read two ways: as TimedRecord objects that keep
 * every column including id, user and mac, or as UploadSleeping objects that keep only the sleep
 * figures. TimedRecord fields carry the columns: id is user_id, title mac, startTime
 * goto_sleep_point, code get_up_point, endTime light_sleep_time, createTime deep_sleep_time,
 * updateTime wakeup_time, count wakeup_count, and status the row id.
 */
package com.syvovio.smarthome.phone.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.syvovio.smarthome.phone.bracelet.bean.UploadSleeping;
import com.syvovio.smarthome.phone.model.TimedRecord;

import java.util.ArrayList;
import java.util.List;

/***
 *睡眠
 */
public class SleepDao extends BaseDao {

    private static SleepDao instance;

    public static synchronized SleepDao getInstance() {
        if (instance == null) {
            instance = new SleepDao();
        }
        return instance;
    }

    public List<TimedRecord> querySleepRecords(long userId, String mac) {
        Cursor cursor = null;
        try {
            // userId is turned into text by concatenation, so 42 becomes "42"; no ORDER BY is
            // given, so the rows come back in whatever order SQLite returns them.
            cursor = db.query("bracelet_sleeping", null,
                    "user_id=? AND mac=?",
                    new String[]{"" + userId, mac}, null, null, null);
            // An empty list, never null, is returned when the user and mac have no rows.
            List<TimedRecord> list = new ArrayList<TimedRecord>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(toSleepRecord(cursor));
                }
            }
            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public List<UploadSleeping> querySleepData(long userId, String mac) {
        Cursor cursor = null;
        try {
            // Same filter as querySleepRecords; only the mapping differs.
            cursor = db.query("bracelet_sleeping", null,
                    "user_id=? AND mac=?",
                    new String[]{"" + userId, mac}, null, null, null);
            List<UploadSleeping> list = new ArrayList<UploadSleeping>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(toSleepData(cursor));
                }
            }
            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public long insert(TimedRecord sleepRecord) {
        ContentValues values = new ContentValues();
        values.put("user_id", sleepRecord.getId());
        values.put("mac", sleepRecord.getTitle());
        // get_up_point is written from getCode and the two sleep durations from getEndTime and
        // getCreateTime, matching how toSleepRecord reads them back.
        values.put("goto_sleep_point", sleepRecord.getStartTime());
        values.put("get_up_point", sleepRecord.getCode());
        values.put("light_sleep_time", sleepRecord.getEndTime());
        values.put("deep_sleep_time", sleepRecord.getCreateTime());
        values.put("wakeup_time", sleepRecord.getUpdateTime());
        values.put("wakeup_count", sleepRecord.getCount());
        // Returns the new row id, or -1 on failure.
        return db.insert("bracelet_sleeping", null, values);
    }

    /**
     * Undoes the field pairing used by insert, so a record read here and inserted again keeps its
     * values except the row id.
     */
    private TimedRecord toSleepRecord(Cursor cursor) {
        TimedRecord sleepRecord = new TimedRecord();
        // The row id is kept in status, the only place a caller can find it.
        sleepRecord.setStatus(cursor.getInt(cursor.getColumnIndex(
                "id")));
        sleepRecord.setId(cursor.getLong(cursor.getColumnIndex(
                "user_id")));
        sleepRecord.setTitle(cursor.getString(cursor.getColumnIndex(
                "mac")));
        sleepRecord.setStartTime(cursor.getLong(cursor.getColumnIndex(
                "goto_sleep_point")));
        sleepRecord.setCode(cursor.getLong(cursor.getColumnIndex(
                "get_up_point")));
        sleepRecord.setEndTime(cursor.getLong(cursor.getColumnIndex(
                "light_sleep_time")));
        sleepRecord.setCreateTime(cursor.getLong(cursor.getColumnIndex(
                "deep_sleep_time")));
        sleepRecord.setUpdateTime(cursor.getLong(cursor.getColumnIndex(
                "wakeup_time")));
        sleepRecord.setCount(cursor.getInt(cursor.getColumnIndex(
                "wakeup_count")));
        return sleepRecord;
    }

    /**
     * Leaves out id, user_id and mac, keeping just the six sleep values from the row.
     */
    private UploadSleeping toSleepData(Cursor cursor) {
        UploadSleeping sleepData = new UploadSleeping();
        sleepData.setGotoSleepPoint(cursor.getLong(cursor.getColumnIndex(
                "goto_sleep_point")));
        sleepData.setGetUpPoint(cursor.getLong(cursor.getColumnIndex(
                "get_up_point")));
        sleepData.setLightSleepTime(cursor.getLong(cursor.getColumnIndex(
                "light_sleep_time")));
        sleepData.setDeepSleepTime(cursor.getLong(cursor.getColumnIndex(
                "deep_sleep_time")));
        sleepData.setWakeupTime(cursor.getLong(cursor.getColumnIndex(
                "wakeup_time")));
        sleepData.setWakeupCount(cursor.getInt(cursor.getColumnIndex(
                "wakeup_count")));
        return sleepData;
    }

}
