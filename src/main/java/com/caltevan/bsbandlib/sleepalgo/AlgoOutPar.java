/*
 * Pairs an epoch-millisecond timestamp with the SleepState the algorithm reports at that moment;
 * SleepAlgoManager reads these pairs in order.
 */
package com.caltevan.bsbandlib.sleepalgo;

/**
 * 睡眠算法输出数据结构
 */
public class AlgoOutPar {
    private long dateTimeOut;
    private SleepState sleepState;


    /**
     * Leaves the timestamp at 0 and the state null until the package-private setters run.
     */
    AlgoOutPar() {}
    public AlgoOutPar(long dateTimeOut, SleepState sleepState) {
        this.dateTimeOut = dateTimeOut;
        this.sleepState = sleepState;
    }

    long getDateTimeOut() {
        return dateTimeOut;
    }

    void setDateTimeOut(long dateTimeOut) {
        this.dateTimeOut = dateTimeOut;
    }

    SleepState getSleepState() {
        return sleepState;
    }

    void setSleepState(SleepState sleepState) {
        this.sleepState = sleepState;
    }

    @Override
    public String toString() {
        return "AlgoOutPar [dateTimeOut=" + dateTimeOut + ", mSleepState=" + sleepState + "]";
    }

}
