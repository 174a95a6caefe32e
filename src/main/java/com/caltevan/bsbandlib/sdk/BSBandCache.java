/*
 * A process-wide singleton wraps one private SharedPreferences file and gets or saves strings by
 * key. getInstance rebuilds the instance whenever the caller's application context differs from
 * the stored one.
 */
package com.caltevan.bsbandlib.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's small persistent store (the bind's authentication code), kept in SharedPreferences.
 */
public class BSBandCache {
    private static BSBandCache instance = null;
    private final Context appContext;
    private final SharedPreferences preferences;

    private BSBandCache(Context context) {
        appContext = context.getApplicationContext();
        preferences = context.getSharedPreferences("bsband_cache", Context.MODE_PRIVATE);
    }

    /**
     * It is synchronized so that concurrent callers share a single instance.
     */
    public static synchronized BSBandCache getInstance(Context context) {
        if (null == instance || instance.appContext != context.getApplicationContext())
            instance = new BSBandCache(context);
        return instance;
    }

    public String getStringData(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void saveStringData(String key, String value) {
        // apply() writes to disk in the background, but a later getStringData in this process
        // already sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
