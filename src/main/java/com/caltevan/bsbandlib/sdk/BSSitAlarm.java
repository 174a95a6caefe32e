/*
 * A mutable value object with getter and setter pairs over five fields. A new instance is off,
 * runs from 0 to 0, repeats on no day and has interval 0.
 */
package com.caltevan.bsbandlib.sdk;

/**
 * The sedentary (sit) reminder: on/off, the hours it is active in (24 h), the week days it
 * repeats on and the interval in minutes.
 */
public class BSSitAlarm {
    private boolean sportAlarmOpen = false;
    private int startTimeOfSportAlarm24H = 0;
    private int endTimeOfSportAlarm24H = 0;
    /**
     * Shared by reference: the getter returns, and the setter keeps, the caller's own array, with
     * no copy or length check.
     */
    private boolean[] sportAlarmRepeatWeek = new boolean[7];
    private int sportInterval = 0;

    public boolean isSportAlarmOpen() {
        return sportAlarmOpen;
    }

    public void setSportAlarmOpen(boolean open) {
        this.sportAlarmOpen = open;
    }

    public int getmStartTimeOfSportAlarm_24H() {
        return startTimeOfSportAlarm24H;
    }

    /**
     * Hours are stored as given. Nothing checks them against 0-23 or makes sure start comes before
     * end.
     */
    public void setmStartTimeOfSportAlarm_24H(int hour) {
        this.startTimeOfSportAlarm24H = hour;
    }

    public int getmEndTimeOfSportAlarm_24H() {
        return endTimeOfSportAlarm24H;
    }

    public void setmEndTimeOfSportAlarm_24H(int hour) {
        this.endTimeOfSportAlarm24H = hour;
    }

    public boolean[] getmSportAlarmRepeat_week() {
        return sportAlarmRepeatWeek;
    }

    public void setmSportAlarmRepeat_week(boolean[] repeatWeek) {
        this.sportAlarmRepeatWeek = repeatWeek;
    }

    public int getmSportInterval() {
        return sportInterval;
    }

    /**
     * Minutes are stored as given, with no lower or upper bound.
     */
    public void setmSportInterval(int minutes) {
        this.sportInterval = minutes;
    }
}
