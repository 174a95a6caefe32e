/*
 * Plain holder for one alarm's hour, minute and on/off state. There are no range checks, so any
 * int is accepted for the hour and the minute.
 */
package com.syvovio.smarthome.phone.bracelet.bean;

/**
 * 一个手环闹钟：时、分与是否开启
 */
public class ClockData {

    private int hour;

    private int minute;

    private boolean open;

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
