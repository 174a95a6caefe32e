/*
 * Holds one SQLiteDatabase handle shared by every DAO subclass, opened from the HomeDbHelper
 * instance; open() must run before any query or transaction call.
 */
package com.syvovio.smarthome.phone.dao;

import android.database.sqlite.SQLiteDatabase;

import com.syvovio.smarthome.phone.user.HomeDbHelper;

/**
 * BaseDao
 */
public abstract class BaseDao {

    /**
     * Static, so all DAO subclasses use this one handle, and close() on any of them closes it for
     * the rest.
     */
    protected static SQLiteDatabase db;

    public final synchronized void open() {
        // Reopens when the handle was never set or was closed earlier, so open() after close()
        // works.
        if (db == null || !db.isOpen()) {
            db = HomeDbHelper.peekInstance().getWritableDatabase();
        }
    }

    public final synchronized void close() {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    public final synchronized void beginTransaction() {
        db.beginTransaction();
    }

    public final synchronized void endTransaction() {
        db.endTransaction();
    }

    public final synchronized void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

}
