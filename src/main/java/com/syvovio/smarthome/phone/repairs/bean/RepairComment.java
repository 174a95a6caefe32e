package com.syvovio.smarthome.phone.repairs.bean;

import java.io.Serializable;

/**
 * The proposer's evaluation of a finished repair or complaint.
 */
public class RepairComment implements Serializable {
    /** the rating given, out of 5 */
    private Float score;
    private String comment;

    public Float getScore() {
        return score;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
