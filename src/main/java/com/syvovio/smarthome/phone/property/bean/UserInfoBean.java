/*
 * Carries the user's communities, each a UserCommunity with its rooms, in the BaseResponse shape.
 * myComs is null until set.
 */
package com.syvovio.smarthome.phone.property.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * The user's communities and rooms.
 */
public class UserInfoBean extends BaseResponse implements Serializable {
    private List<UserCommunity> myComs;

    public List<UserCommunity> getMyComs() {
        return myComs;
    }

    public void setMyComs(List<UserCommunity> myComs) {
        this.myComs = myComs;
    }
}
