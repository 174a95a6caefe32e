/*
 * A plain mutable holder with a getter and setter for each field: the battery level, one sleep
 * alarm (on/off, hour, minute, weekly repeat) and the sit alarm (on/off, start, end, weekly
 * repeat, interval).
 */
package com.caltevan.bsbandlib.sdk;

/**
 * The band's alarm record: battery level, the old single sleep alarm and the sit alarm share it,
 * so a write of one keeps the values of the other.
 */
public class BSBandInfo {
    /**
     * It is -1 until a reading is stored, the same value the battery listener uses for unknown.
     */
    private int battery = -1;

    private boolean sleepAlarmOpen;
    private int sleepAlarmHour;
    private int sleepAlarmMinute;
    /**
     * Seven entries, all false by default. The getter returns this array itself, so a caller that
     * edits it changes this object.
     */
    private boolean[] sleepAlarmRepeat = new boolean[7];

    private boolean sportAlarmOpen;
    private int sportAlarmStartTime;
    private int sportAlarmEndTime;
    private boolean[] sportAlarmRepeat = new boolean[7];
    /**
     * Stored as given, 0 by default, with no range check.
     */
    private int sportInterval;

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public boolean isSleepAlarmOpen() {
        return sleepAlarmOpen;
    }

    public void setSleepAlarmOpen(boolean open) {
        this.sleepAlarmOpen = open;
    }

    public int getSleepAlarmHour() {
        return sleepAlarmHour;
    }

    public void setSleepAlarmHour(int hour) {
        this.sleepAlarmHour = hour;
    }

    public int getSleepAlarmMinute() {
        return sleepAlarmMinute;
    }

    public void setSleepAlarmMinute(int minute) {
        this.sleepAlarmMinute = minute;
    }

    public boolean[] getSleepAlarmRepeat() {
        return sleepAlarmRepeat;
    }

    public void setSleepAlarmRepeat(boolean[] repeat) {
        // The setter keeps the caller's array, not a copy, and does not check its length, so
        // callers must pass seven entries.
        this.sleepAlarmRepeat = repeat;
    }

    public boolean isSportAlarmOpen() {
        return sportAlarmOpen;
    }

    public void setSportAlarmOpen(boolean open) {
        this.sportAlarmOpen = open;
    }

    public int getSportAlarmStartTime() {
        return sportAlarmStartTime;
    }

    public void setSportAlarmStartTime(int hour) {
        // Start and end are plain ints stored as given. Nothing checks their range or that start
        // comes before end.
        this.sportAlarmStartTime = hour;
    }

    public int getSportAlarmEndTime() {
        return sportAlarmEndTime;
    }

    public void setSportAlarmEndTime(int hour) {
        this.sportAlarmEndTime = hour;
    }

    public boolean[] getSportAlarmRepeat() {
        return sportAlarmRepeat;
    }

    public void setSportAlarmRepeat(boolean[] repeat) {
        // Like the sleep alarm's array, this keeps the caller's array itself, with no copy or
        // length check.
        this.sportAlarmRepeat = repeat;
    }

    public int getSportInterval() {
        return sportInterval;
    }

    public void setSportInterval(int minutes) {
        this.sportInterval = minutes;
    }
}
