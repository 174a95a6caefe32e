package com.syvovio.smarthome.phone.complaints.bean;

import java.io.Serializable;

/**
 * How a complaint was resolved, and when.
 */
public class ComplaintResult implements Serializable {
    private String time;
    /** how the complaint was resolved */
    private String result;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
