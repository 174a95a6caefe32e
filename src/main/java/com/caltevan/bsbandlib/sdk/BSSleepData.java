package com.caltevan.bsbandlib.sdk;

/**
 * One raw sleep sample of the band: its time (epoch ms) and the quantity of motion counted in it.
 */
public class BSSleepData {
    private long time;
    private int quantityOfMotion;

    public BSSleepData(long time, int quantityOfMotion) {
        this.time = time;
        this.quantityOfMotion = quantityOfMotion;
    }

    public long getmTime() {
        return time;
    }

    public int getmQuantityOfMotion() {
        return quantityOfMotion;
    }

    public void setmQuantityOfMotion(int quantityOfMotion) {
        this.quantityOfMotion = quantityOfMotion;
    }
}
