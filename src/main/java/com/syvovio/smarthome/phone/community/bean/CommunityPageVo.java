/*
 * Response bean wrapping a list of communities under coms; the list stays null until set, so
 * callers check it first.
 */
package com.syvovio.smarthome.phone.community.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.ArrayList;

public class CommunityPageVo extends BaseResponse {
    
    private ArrayList<Community> coms; 

    public ArrayList<Community> getComs() {
        return coms;
    }

    public void setComs(ArrayList<Community> coms) {
        this.coms = coms;
    }

}
