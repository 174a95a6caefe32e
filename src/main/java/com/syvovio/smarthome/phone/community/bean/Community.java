/*
 * Holds one community's identity, display and location text, a deletion flag, a checked flag and
 * its list of Business entries, and implements Serializable. Two instances are equal when their
 * comId matches, whatever the other fields hold. isJoinBusiness first looks for this community in
 * AppState's shared community list and falls back to this object's own busis only when that shared
 * list is empty.
 */
package com.syvovio.smarthome.phone.community.bean;

import com.syvovio.smarthome.phone.AppState;

import java.io.Serializable;
import java.util.ArrayList;

public class Community implements Serializable {

    private int comId;
    private String comName = "";
    private String comCode = "";
    private String comPicUrl = "";
    private String comAddress = "";
    private String cityCode = "";
    private String cityName = "";
    private int canDelete = 1;
    private boolean isCheck = false;
    /**
     * Starts empty, but setBusis can replace it with null, and isJoinBusiness checks for that.
     */
    private ArrayList<Business> busis = new ArrayList<Business>();

    public int getComId() {
        return comId;
    }

    public void setComId(int comId) {
        this.comId = comId;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getComPicUrl() {
        return comPicUrl;
    }

    public void setComPicUrl(String comPicUrl) {
        this.comPicUrl = comPicUrl;
    }

    public String getComAddress() {
        return comAddress;
    }

    public void setComAddress(String comAddress) {
        this.comAddress = comAddress;
    }

    public int getCanDelete() {
        return canDelete;
    }

    public void setCanDelete(int canDelete) {
        this.canDelete = canDelete;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public ArrayList<Business> getBusis() {
        return busis;
    }

    public void setBusis(ArrayList<Business> busis) {
        this.busis = busis;
    }

    public boolean isJoinActive() {
        // Applies the same lookup rules to business id 12.
        return isJoinBusiness(12);
    }

    public boolean isJoinBusiness(int busiId) {
        boolean rtn = false;
        // When AppState holds communities, the shared copy decides the result. The first entry
        // with this comId and a business matching busiId returns at once. If nothing matches, rtn
        // stays false even when this object's own busis would match.
        if (!AppState.getInstance().getCommunities().isEmpty()) {

            for (Community com : AppState.getInstance().getCommunities()) {
                if (com.getComId() == this.comId && com.getBusis() != null) {
                    for (Business busi : com.getBusis()) {
                        if (busi.getBusiId() == busiId) {
                            // 1:已申请
                            return busi.getBusiStatus() == 1 ? true : false;
                        }
                    }
                }
            }
        } else {
            // Only reached when the shared list is empty. For example, if busis holds ids 3 and 12
            // and id 12 has status 1, then isJoinBusiness(12) is true and isJoinBusiness(5) is
            // false.
            if (getBusis() != null) {
                for (Business busi : getBusis()) {
                    if (busi.getBusiId() == busiId) {
                        // 1:已申请
                        rtn = busi.getBusiStatus() == 1 ? true : false;
                        break;
                    }
                }
            }
        }
        return rtn;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares comId alone, so two objects with different names but the same comId of 7 are
        // equal.
        if (obj != null && obj instanceof Community) {
            Community c = (Community) obj;
            if (comId == c.comId) {
                return true;
            }
        }
        return false;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

}
