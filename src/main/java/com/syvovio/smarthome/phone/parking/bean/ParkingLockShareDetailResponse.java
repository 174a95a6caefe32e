/*
 * Response carrying a count of shares and their per-user details.
 */
package com.syvovio.smarthome.phone.parking.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.ArrayList;

public class ParkingLockShareDetailResponse extends BaseResponse {
    /**
     * Taken from the response as is; it is not derived from the size of shareDetails.
     */
    private int shareCount;
    private ArrayList<ParkingLockShareDetail> shareDetails;

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public ArrayList<ParkingLockShareDetail> getShareDetails() {
        return shareDetails;
    }

    public void setShareDetails(ArrayList<ParkingLockShareDetail> shareDetails) {
        this.shareDetails = shareDetails;
    }
}
