/*
 * Maps numeric weather codes to drawable resources, with one icon set for day and a white set for
 * night. Both lookups share the same code-to-index switch, and the index selects from two arrays
 * built in the same order. Any code not listed falls back to index 0, the unknown icon.
 */
package com.syvovio.smarthome.phone.utils;

import android.content.Context;

import com.syvovio.smarthome.phone.R;

public class WeatherIconMapper {

    /**
     * The two arrays are index-aligned: position n in each is the same weather shown in the two
     * styles, and position 0 is the fallback.
     */
    private Context context;
    private int[] dayIcons;
    private int[] nightIcons;

    /**
     * Created on first use with that call's context; later getInstance calls return it and ignore
     * their context.
     */
    private static WeatherIconMapper instance;

    public static WeatherIconMapper getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherIconMapper(context);
        }
        return instance;
    }

    /**
     * 构造函数
     */
    public WeatherIconMapper(Context context) {
        this.context = context;
        // The order is part of the contract, because the switch indexes 0 to 15 point at these
        // positions.
        this.dayIcons = new int[] {
                R.drawable.weather_unknow, R.drawable.weather_1, R.drawable.weather_2, R.drawable.weather_3,
                R.drawable.weather_4, R.drawable.weather_5, R.drawable.weather_6, R.drawable.weather_7,
                R.drawable.weather_8, R.drawable.weather_14, R.drawable.weather_15, R.drawable.weather_19,
                R.drawable.weather_20, R.drawable.weather_21, R.drawable.weather_30, R.drawable.weather_33,
        };
        this.nightIcons = new int[] {
                R.drawable.weather_unknow_white, R.drawable.weather_1_white, R.drawable.weather_2_white, R.drawable.weather_3_white,
                R.drawable.weather_4_white, R.drawable.weather_5_white, R.drawable.weather_6_white, R.drawable.weather_7_white,
                R.drawable.weather_8_white, R.drawable.weather_14_white, R.drawable.weather_15_white, R.drawable.weather_19_white,
                R.drawable.weather_20_white, R.drawable.weather_21_white, R.drawable.weather_30_white, R.drawable.weather_33_white,
        };
    }

    /**
     * For example, 24 maps to index 8 (weather_8), 28 to index 10 (weather_15), and 0 or 40 to
     * index 0. Codes 1 to 7 use their own value as the index.
     */
    public int getDayIcon(int weatherCode) {
        int drawableIndex = 0;
        switch (weatherCode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: {
                drawableIndex = weatherCode;
            }
            break;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26: {
                drawableIndex = 8;
            }
            break;
            case 14: {
                drawableIndex = 9;
            }
            break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 27:
            case 28:
            case 29: {
                drawableIndex = 10;
            }
            break;
            case 19: {
                drawableIndex = 11;
            }
            break;
            case 20: {
                drawableIndex = 12;
            }
            break;
            case 21: {
                drawableIndex = 13;
            }
            break;
            case 30:
            case 31:
            case 32: {
                drawableIndex = 14;
            }
            break;
            case 33: {
                drawableIndex = 15;
            }
            break;

        }
        // The switch only yields indexes 0 to 15, so the lookup stays inside the 16-entry array.
        return dayIcons[drawableIndex];
    }

    /**
     * Uses the same code grouping as getDayIcon, so both switches must change together to keep the
     * day and night icons matched.
     */
    public int getNightIcon(int weatherCode) {
        int drawableIndex = 0;
        switch (weatherCode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: {
                drawableIndex = weatherCode;
            }
            break;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26: {
                drawableIndex = 8;
            }
            break;
            case 14: {
                drawableIndex = 9;
            }
            break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 27:
            case 28:
            case 29: {
                drawableIndex = 10;
            }
            break;
            case 19: {
                drawableIndex = 11;
            }
            break;
            case 20: {
                drawableIndex = 12;
            }
            break;
            case 21: {
                drawableIndex = 13;
            }
            break;
            case 30:
            case 31:
            case 32: {
                drawableIndex = 14;
            }
            break;
            case 33: {
                drawableIndex = 15;
            }
            break;

        }
        return nightIcons[drawableIndex];
    }
}
