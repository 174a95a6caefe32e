/*
 * Carries the user's communities, each with its rooms, in the common response shape from
 * BaseResponse. myComs is null until set.
 */
package com.syvovio.smarthome.phone.payment.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * The user's communities with their rooms.
 */
public class RoomListResponse extends BaseResponse implements Serializable {
    private List<CommunityVo> myComs;

    public List<CommunityVo> getMyComs() {
        return myComs;
    }

    public void setMyComs(List<CommunityVo> myComs) {
        this.myComs = myComs;
    }
}
