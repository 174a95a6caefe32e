// Stand-in for Umeng social share's Log helper: writes to the Android log.
package com.umeng.socialize.utils;

public class Log {

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
