/*
 * Response bean carrying one bulletin alongside the BaseResponse fields; getBulletin returns null
 * until setBulletin has been called.
 */
package com.syvovio.smarthome.phone.community.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class BulletinInfoResponse extends BaseResponse {
    private BulletinInfo bulletin;

    public BulletinInfo getBulletin() {
        return bulletin;
    }

    public void setBulletin(BulletinInfo bulletin) {
        this.bulletin = bulletin;
    }
}
