package com.syvovio.smarthome.phone.repairs.bean;

import java.io.Serializable;

/**
 * One step of a repair's or complaint's progress.
 */
public class RepairStatus implements Serializable {
    /** the status code the step reaches */
    private Integer status;
    /** 0 while the step is still to do */
    private Integer done;
    /** when the step was done */
    private String time;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getDone() {
        return done;
    }

    public void setDone(Integer done) {
        this.done = done;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
