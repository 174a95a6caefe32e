/*
 * Thin wrappers over android.util.Log that put "Ble-" in front of every tag, so d("Scan", msg)
 * logs under the tag "Ble-Scan". Each wrapper passes the message and any Throwable through
 * unchanged and returns Log's result.
 */
package com.zalrotix.smartdoor;

import android.util.Log;

public class LogUtils {
    /**
     * All ten wrappers share this prefix, so changing it changes the tag filter needed to find
     * these entries in logcat.
     */
    private static final String TAG_PREFIX = "Ble-";
    public static int v(String tag, String msg) {
        return Log.v(TAG_PREFIX + tag, msg);
    }

    public static int v(String tag, String msg, Throwable tr) {
        return Log.v(TAG_PREFIX + tag, msg, tr);
    }
    public static int d(String tag, String msg) {
        return Log.d(TAG_PREFIX + tag, msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return Log.d(TAG_PREFIX + tag, msg, tr);
    }

    public static int i(String tag, String msg) {
        return Log.i(TAG_PREFIX+tag, msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return Log.i(TAG_PREFIX+tag, msg, tr);
    }

    public static int w(String tag, String msg) {
        return Log.w(TAG_PREFIX+tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return Log.w(TAG_PREFIX+tag, msg, tr);
    }

    public static int e(String tag, String msg) {
        return Log.e(TAG_PREFIX+tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return Log.e(TAG_PREFIX+tag, msg, tr);
    }
}
