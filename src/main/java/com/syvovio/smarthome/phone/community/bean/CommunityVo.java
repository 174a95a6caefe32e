/*
 * Response bean wrapping a list of communities under myComs; it stays null until set, so callers
 * check it first.
 */
package com.syvovio.smarthome.phone.community.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.ArrayList;

public class CommunityVo extends BaseResponse {

    private ArrayList<Community> myComs; 
    
    public ArrayList<Community> getMyComs() {
        return myComs;
    }

    public void setMyComs(ArrayList<Community> myComs) {
        this.myComs = myComs;
    }

}
