/*
 * A mutable alarm value with two constructors: one that takes the defaults (off, 00:00, no repeat
 * days) and one that sets all four fields. toString gives a compact line for logs.
 */
package com.caltevan.bsbandlib.sdk;

import com.caltevan.bsbandlib.utils.AttrUtil;

/**
 * A wake-up alarm of the band: on/off, hour, minute and the week days it repeats on (index 0 is
 * Monday).
 */
public class BSSleepAlarm {
    private boolean sleepAlarmOpen = false;
    private int sleepAlarmHour = 0;
    private int sleepAlarmMinute = 0;
    /**
     * Held by reference: both the four-argument constructor and the setter keep the caller's array
     * rather than a copy, and the getter returns it.
     */
    private boolean[] sleepAlarmRepeatWeek = new boolean[7];

    public BSSleepAlarm() {
    }

    /**
     * No checks are made on hour, minute or the array's length, and null is kept as passed.
     */
    public BSSleepAlarm(boolean open, int hour, int minute, boolean[] repeatWeek) {
        this.sleepAlarmOpen = open;
        this.sleepAlarmHour = hour;
        this.sleepAlarmMinute = minute;
        this.sleepAlarmRepeatWeek = repeatWeek;
    }

    public boolean isSleepAlarmOpen() {
        return sleepAlarmOpen;
    }

    public void setSleepAlarmOpen(boolean open) {
        this.sleepAlarmOpen = open;
    }

    public int getmSleepAlarmHour() {
        return sleepAlarmHour;
    }

    public void setmSleepAlarmHour(int hour) {
        this.sleepAlarmHour = hour;
    }

    public int getmSleepAlarmMinute() {
        return sleepAlarmMinute;
    }

    public void setmSleepAlarmMinute(int minute) {
        this.sleepAlarmMinute = minute;
    }

    public boolean[] getmSleepAlarmRepeat_week() {
        return sleepAlarmRepeatWeek;
    }

    public void setmSleepAlarmRepeat_week(boolean[] repeatWeek) {
        this.sleepAlarmRepeatWeek = repeatWeek;
    }

    @Override
    public String toString() {
        // Puts on/off first, then the time zero-padded to two digits each, then the repeat days as
        // AttrUtil.formatRepeatWeek renders them. For example, an open alarm at 7:05 begins "on
        // 07:05 ".
        return String.format("%s %02d:%02d %s", sleepAlarmOpen ? "on" : "off", sleepAlarmHour, sleepAlarmMinute,
                AttrUtil.formatRepeatWeek(sleepAlarmRepeatWeek));
    }
}
