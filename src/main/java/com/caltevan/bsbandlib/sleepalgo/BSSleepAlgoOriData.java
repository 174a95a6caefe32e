package com.caltevan.bsbandlib.sleepalgo;

/**
 * One stage change of a night: when it began and the stage entered.
 */
public class BSSleepAlgoOriData {

    public enum SleepStatus {
        BSSleepStateGotoSleep,
        BSSleepStateLightSleep,
        BSSleepStateDeepSleep,
        BSSleepStateWakeup,
        BSSleepStateGetUp
    }

    private long time;
    private SleepStatus status;

    public BSSleepAlgoOriData(long time, SleepStatus status) {
        this.time = time;
        this.status = status;
    }

    public SleepStatus getStatus() {
        return status;
    }
}
