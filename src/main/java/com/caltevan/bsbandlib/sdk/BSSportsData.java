package com.caltevan.bsbandlib.sdk;

/**
 * One sport record of the band: its time (epoch ms), steps, distance (m) and heat (kcal).
 */
public class BSSportsData {
    private long time;
    private int steps;
    private int distance;
    private int heat;

    public BSSportsData(long time, int steps, int distance, int heat) {
        this.time = time;
        this.steps = steps;
        this.distance = distance;
        this.heat = heat;
    }

    public long getmTime() {
        return time;
    }

    public int getmSteps() {
        return steps;
    }

    public int getmDistance() {
        return distance;
    }

    public int getmHeat() {
        return heat;
    }

    @Override
    public String toString() {
        return "[time]:" + time + " [steps]:" + steps + " [distance]:" + distance + " [heat]:" + heat;
    }
}
