package com.caltevan.bsbandlib.util;

import android.util.Log;

/**
 * The SDK's log: every level goes to android.util.Log under the caller's tag.
 */
public class Logger {

    public static void trace(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * "name[n]: 0A 1B ..." for logging a command; null gives "name[0]:".
     */
    public static String formatBytes(byte[] data, String name) {
        StringBuilder sb = new StringBuilder(name).append('[').append(null == data ? 0 : data.length).append("]:");
        if (null != data) {
            for (byte b : data) {
                sb.append(String.format(" %02X", b & 0xFF));
            }
        }
        return sb.toString();
    }
}
