/*
 * Holds one stretch of sport data waiting to be uploaded: a step count, heat and distance as
 * floats, and a start time as a long. Each field is set and read through its own accessor, with no
 * checks and no derived values.
 */
package com.syvovio.smarthome.phone.bracelet.bean;

/**
 * 待上传的一段运动数据（SportsDao 读出，PhoneApiClient.uploadBraceletData 上传）
 */
public class UploadSports {

    private int step;
    private float heat;
    private float distance;
    private long startTime;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public float getHeat() {
        return heat;
    }

    public void setHeat(float heat) {
        this.heat = heat;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

}
