/*
 * Writes tagged messages to the Android system log at debug, info or error level.
 */
package com.syvovio.smarthome.phone.utils;

import android.util.Log;

/**
 * 日志工具类：按级别写入系统日志。
 */
public class LogUtils {

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * 记录带时间戳的一段日志内容（如异常报告）。
     */
    public static void logWithObject(String time, StringBuilder content, String tag) {
        // Always logs at error level, as the time, a colon and then the builder's text.
        Log.e(tag, time + ": " + content);
    }
}
