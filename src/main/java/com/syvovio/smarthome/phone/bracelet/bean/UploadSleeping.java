/*
 * Holds one sleep record: the points of falling asleep and getting up, the light, deep and awake
 * durations, and a count of wake-ups. All values sit in plain fields behind getters and setters,
 * and nothing here fixes their units or checks that they agree with each other.
 */
package com.syvovio.smarthome.phone.bracelet.bean;

public class UploadSleeping {
    private long gotoSleepPoint;//入睡时间
    private long getUpPoint;//起床时间
    private long lightSleepTime;//浅睡时间
    private long deepSleepTime;//深睡时间
    private long wakeupTime;//清醒时间
    /**
     * No constructor takes this count, so it stays 0 unless setWakeupCount is called.
     */
    private int wakeupCount;

    /**
     * Leaves every field at 0, for callers that fill the record through setters.
     */
    public UploadSleeping() {
    }

    /**
     * Fills the two time points and three durations, and leaves the wake-up count at its default
     * of 0.
     */
    public UploadSleeping(long gotoSleepPoint, long getUpPoint, long lightSleepTime, long deepSleepTime, long wakeupTime) {
        this.gotoSleepPoint = gotoSleepPoint;
        this.getUpPoint = getUpPoint;
        this.lightSleepTime = lightSleepTime;
        this.deepSleepTime = deepSleepTime;
        this.wakeupTime = wakeupTime;
    }

    public long getGotoSleepPoint() {
        return gotoSleepPoint;
    }

    public void setGotoSleepPoint(long gotoSleepPoint) {
        this.gotoSleepPoint = gotoSleepPoint;
    }

    public long getGetUpPoint() {
        return getUpPoint;
    }

    public void setGetUpPoint(long getUpPoint) {
        this.getUpPoint = getUpPoint;
    }

    public long getLightSleepTime() {
        return lightSleepTime;
    }

    public void setLightSleepTime(long lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public long getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(long deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public long getWakeupTime() {
        return wakeupTime;
    }

    public void setWakeupTime(long wakeupTime) {
        this.wakeupTime = wakeupTime;
    }

    public int getWakeupCount() {
        return wakeupCount;
    }

    public void setWakeupCount(int wakeupCount) {
        this.wakeupCount = wakeupCount;
    }
}
