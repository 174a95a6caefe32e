/*
 * Thin wrappers over android.util.Log, one per level, each turning a null message into the text
 * "null" before logging.
 */
package com.syvovio.smarthome.phone.utils;

import android.util.Log;

/**
 * 日志工具类：按级别写入系统日志，trace 和 log 为详细级别，fatal 为断言级别。
 */
public class LogUtils2 {

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void trace(String tag, String msg) {
        // trace and log write at the same verbose level as verbose, so a log filter cannot tell
        // the three apart.
        Log.v(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void fatal(String tag, String msg) {
        // fatal goes through Log.wtf, the level above error.
        Log.wtf(tag, String.valueOf(msg));
    }
}
