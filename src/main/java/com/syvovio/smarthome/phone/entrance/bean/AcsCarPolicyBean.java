/*
 * Plain holder for one car's policy record: the authorized car's id, an integer state, a deadline
 * kept as a string and a score. Nothing here parses the deadline or interprets the state; fields
 * default to 0 or null.
 */
package com.syvovio.smarthome.phone.entrance.bean;

/**
 * AcsCarPolicy
 *
 */
public class AcsCarPolicyBean {

    private long authCarId;
    private int state;
    private String deadlineTime;
    private int score;

    public long getAuthCarId() {
        return authCarId;
    }

    public void setAuthCarId(long authCarId) {
        this.authCarId = authCarId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDeadlineTime() {
        return deadlineTime;
    }

    public void setDeadlineTime(String deadlineTime) {
        this.deadlineTime = deadlineTime;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

}
