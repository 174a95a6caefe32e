package com.caltevan.bsbandlib.sleepalgo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * sleep algo each stage data series
 */
public class BSSleepAlgoData {

    private static final String TAG = "BSSleepAlgoData";

    //time of falling asleep
    long gotoSleepPoint = 0;

    //time of getting up
    long getUpPoint = 0;
    //total light sleep time
    long lightSleepTime = 0;
    //total deep sleep time
    long deepSleepTime = 0;
    //total night wake time
    long wakeupTime = 0;

    /**
     * Null until SleepAlgoManager finds a get-up time. It then holds one entry per stage change,
     * in the algorithm's output order.
     */
    ArrayList<BSSleepAlgoOriData>  sleepDataList;

    /**
     * time of falling asleep
     */
    public long getGotoSleepPoint() {
        return gotoSleepPoint;
    }

    /**
     * time of getting up
     */
    public long getGetUpPoint() {
        return getUpPoint;
    }

    /**
     * total light sleep time
     */
    public long getLightSleepTime() {
        return lightSleepTime;
    }

    /**
     * total deep sleep time
     */
    public long getDeepSleepTime() {
        return deepSleepTime;
    }

    /**
     * total night wake time
     */
    public long getWakeupTime() {
        return wakeupTime;
    }

    public ArrayList<BSSleepAlgoOriData> getListSleepData() {
        return sleepDataList;
    }

    @Override
    public String toString() {
        // Durations are kept in milliseconds and printed as whole minutes by integer division. For
        // example, 5,430,000 ms becomes 5,430 s, then 90 minutes, and the half minute is dropped.
        StringBuffer sb = new StringBuffer("==========================\r\n");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
        sb.append(String.format("入睡：%s\n起床：%s\n浅睡：%d分钟\n深睡：%d分钟\n起夜：%d分钟\r\n",
        format.format(new Date(this.gotoSleepPoint)),
        format.format(new Date(this.getUpPoint)),
        this.lightSleepTime/1000/60,
        this.deepSleepTime/1000/60,
        this.wakeupTime/1000/60 ));

        sb.append("==========================\r\n");
        return sb.toString();
    }
}
