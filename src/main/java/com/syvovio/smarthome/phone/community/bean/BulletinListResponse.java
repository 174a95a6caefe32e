/*
 * Response bean holding a list of bulletins, a community id and a flag saying whether the data
 * came from an activity. The flag starts false, the id starts at 0 and the list stays null until
 * it is set.
 */
package com.syvovio.smarthome.phone.community.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.ArrayList;

public class BulletinListResponse extends BaseResponse {
    
    private boolean isFromActivity = false;
    
    /**
     * Null until setBulletinList runs, so callers must check it before iterating.
     */
    private ArrayList<BulletinInfo> bulletinList;
    
    private int comId;

    /**
     * @return the isFromActivity
     */
    public boolean isFromActivity() {
        return isFromActivity;
    }

    /**
     * @param isFromActivity
     *            the isFromActivity to set
     */
    public void setFromActivity(boolean isFromActivity) {
        this.isFromActivity = isFromActivity;
    }

    public ArrayList<BulletinInfo> getBulletinList() {
        return bulletinList;
    }

    public void setBulletinList(ArrayList<BulletinInfo> bulletinList) {
        this.bulletinList = bulletinList;
    }

    public int getComId() {
        return comId;
    }

    public void setComId(int comId) {
        this.comId = comId;
    }
    
}
