/*
 * Provides static screen helpers: dp-to-pixel conversion, display metrics cached by
 * initScreenMetrics, mapping of error codes to message resources, and a shared half-second click
 * throttle. The cached density and size keep their defaults until initScreenMetrics has run.
 */
package com.syvovio.smarthome.phone.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;

/**
 * UI相关的工具类, 例如 dip 转 px、屏幕尺寸等.
 */

public class ScreenUtils {
    /**
     * The scaled value is truncated, not rounded: 10 dp at density 2.75 gives 27.5, returned as
     * 27.
     */
    public static int dpToPx(Resources resources, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Stays at 1 until initScreenMetrics runs.
     */
    private static float density = 1;

    public static float getDensity() {
        return density;
    }

    /**
     * Width and height are 0 until initScreenMetrics runs.
     */
    private static int screenWidth;
    private static int screenHeight;

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * 获取屏幕分辨率等参数
     */
    public static void initScreenMetrics(Context context) {
        // Reads the default display of the window service into static fields; call it before
        // relying on the getters.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        LogUtils2.info("UIUtils", "metrics.density=" + dm.density + " metrics.widthPixels=" + dm.widthPixels
                + " metrics.heightPixels" + dm.heightPixels);
    }

    /**
     * Matches the code as an exact string; any unlisted code gets the generic request-failed text,
     * and a null code throws because equals is called on it.
     */
    public static int getErrorMessageResId(String errorCode) {
        int failed = R.string.msg_request_failed;
        if (errorCode.equals("4000")) {
            failed = R.string.ec_code_msg_4000;
        } else if (errorCode.equals("4002")) {
            failed = R.string.ec_code_msg_4002;
        } else if (errorCode.equals("4021")) {
            failed = R.string.ec_code_msg_4021;
        } else if (errorCode.equals("4030")) {
            failed = R.string.ec_code_msg_4030;
        } else if (errorCode.equals("4031")) {
            failed = R.string.ec_code_msg_4031;
        } else if (errorCode.equals("4032")) {
            failed = R.string.ec_code_msg_4032;
        } else if (errorCode.equals("4033")) {
            failed = R.string.ec_code_msg_4033;
        } else if (errorCode.equals("4034")) {
            failed = R.string.ec_code_msg_4034;
        } else if (errorCode.equals("4036")) {
            failed = R.string.ec_code_msg_4036;
        } else if (errorCode.equals("4037")) {
            failed = R.string.ec_code_msg_4037;
        }
        return failed;
    }

    /**
     * The server's own failure text is used only for codes 6200 to 6269 inclusive and only when it
     * is non-empty. For example, 6250 with text returns that text, while 6270 returns defaultMsg.
     */
    public static String getErrorMessage(BaseTask task, String defaultMsg) {
        int code = task.getCodeValue();
        if (code >= 6200 && code <= 6269) {
            if (!TextUtils.isEmpty(task.getFailedMsg())) {
                return task.getFailedMsg();
            } else {
                return defaultMsg;
            }
        } else {
            return defaultMsg;
        }
    }

    /**
     * Shared by every caller, so a click anywhere in the app counts against the same window.
     */
    private static long lastClickTime;

    //防重复点击，设置时间为半秒
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A rejected click does not move lastClickTime, so the window runs from the last accepted
        // click. Clicks at 0, 300 and 600 ms give false, true, false.
        if (timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
