package com.syvovio.smarthome.phone.user;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for DAOs that build raw SQL per bean; every database call locks on the shared helper and
 * closes the database afterwards.
 */
public abstract class BaseDao<T> {
    protected HomeDbHelper dbHelper = null;

    protected BaseDao(Context context) {
        // Null if HomeDbHelper.getInstance has not run yet; the synchronized blocks then throw,
        // while count returns 0.
        this.dbHelper = HomeDbHelper.peekInstance();
    }

    public void save(T bean) {
        if (find(bean) == null)
            insert(bean);
        else
            update(bean);
    }

    public void insert(T bean) {
        String sql = buildInsertSql(bean);
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Only insert runs in a transaction; update and insertAll execute directly.
            db.beginTransaction();
            try {
                db.execSQL(sql);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();

                db.close();
            }
        }
    }

    public void update(T bean) {
        String sql = buildUpdateSql(bean);
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL(sql);
            db.close();
        }
    }

    public T find(T bean) {
        T result = null;
        String sql = buildFindSql(bean);
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cs = db.rawQuery(sql, null);
            try {
                if (cs.moveToNext()) {
                    result = readRow(cs);
                }
            } finally {
                cs.close();
                db.close();
            }
        }
        return result;
    }

    protected abstract T readRow(Cursor cs);

    /**
     * Doubles single quotes for use inside a SQL string literal, e.g. O'Neil becomes O''Neil; null
     * and empty strings come back unchanged.
     */
    protected String escapeSql(String str) {
        if (str != null && str.length() > 0) {
            str = str.replaceAll("'", "''");
        }
        return str;
    }

    protected abstract String getTableName();

    protected abstract String buildInsertSql(T bean);

    protected abstract String buildInsertAllSql(T... beans);

    protected abstract String buildUpdateSql(T bean);

    protected abstract String buildFindSql(T bean);

    public void insertAll(T... beans) {
        String sql;
        // With zero beans no SQL is built and the database is not opened.
        if (beans.length > 0) {
            sql = buildInsertAllSql(beans);
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.execSQL(sql);
                db.close();
            }
        }
    }

    public List<T> findAll() {
        // Count and page take the lock separately, so rows added in between may be left out.
        int count = count();

        return findPage(0, count);
    }

    public List<T> findPage(int start, int limit) {

        List<T> result = new ArrayList<T>();
        synchronized (dbHelper) {

            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // LIMIT offset,count with no ORDER BY: findPage(20, 10) returns rows 21 to 30 in
            // whatever order SQLite yields.
            String sql = "SELECT * FROM " + getTableName() + " LIMIT ?,?";

            Cursor cs = db.rawQuery(sql,
                    new String[]{String.valueOf(start), String.valueOf(limit)});

            while (cs.moveToNext()) {
                T t = readRow(cs);

                result.add(t);
            }
            cs.close();
            db.close();
        }
        return result;
    }

    public int count() {
        int result = 0;

        if (dbHelper != null) {
            synchronized (dbHelper) {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor cs = db.rawQuery("select count(*) from " + getTableName(), null);
                try {
                    if (cs.moveToNext()) {
                        result = cs.getInt(0);
                    }
                } finally {
                    cs.close();
                    db.close();
                }
            }
        }
        return result;
    }
}
