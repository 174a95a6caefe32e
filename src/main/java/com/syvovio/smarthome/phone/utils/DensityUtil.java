/*
 * Converts dip to pixels by the display density, adding 0.5 before truncating so the result
 * rounds; for example, 3 dip at density 1.5 gives 4.5 + 0.5 = 5.
 */
package com.syvovio.smarthome.phone.utils;

import android.content.res.Resources;

/**
 * dip 与像素换算。
 */
public class DensityUtil {

    public static int dip2px(Resources resources, int dip) {
        return (int) (dip * resources.getDisplayMetrics().density + 0.5f);
    }
}
