package com.syvovio.smarthome.phone.carlife.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

/**
 * The state of the user's oil-card application.
 */
public class CardStatusBean extends BaseResponse {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
