package com.syvovio.smarthome.phone.community.bean;

import java.io.Serializable;

/**
 * A business that a community may have joined.
 */
public class Business implements Serializable {
    private int busiId;
    /** 1 when the community has joined the business */
    private int busiStatus;

    public int getBusiId() {
        return busiId;
    }

    public void setBusiId(int busiId) {
        this.busiId = busiId;
    }

    public int getBusiStatus() {
        return busiStatus;
    }

    public void setBusiStatus(int busiStatus) {
        this.busiStatus = busiStatus;
    }
}
