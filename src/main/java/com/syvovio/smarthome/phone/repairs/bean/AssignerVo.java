package com.syvovio.smarthome.phone.repairs.bean;

import java.io.Serializable;

/**
 * The worker a repair is assigned to.
 */
public class AssignerVo implements Serializable {
    private String name;
    private String mobile;
    /** the worker's average rating, out of 5 */
    private Float score;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Float getScore() {
        return score;
    }

    public void setScore(Float score) {
        this.score = score;
    }
}
