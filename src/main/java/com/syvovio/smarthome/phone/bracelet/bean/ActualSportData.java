/*
 * Plain holder for the band's live step, calorie and distance counts as ints; no unit conversion
 * happens in this class.
 */
package com.syvovio.smarthome.phone.bracelet.bean;

/**
 * 手环的实时运动数据：步数、卡路里与距离
 */
public class ActualSportData {

    private int step;

    private int calorie;

    private int distance;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
