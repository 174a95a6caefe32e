/*
 * Describes one user a parking lock is shared with: id, name, mobile, avatar icon and share end
 * time. Two getters shape the raw values for display: the name falls back to a masked mobile
 * number, and the end time keeps only its part before the first space.
 */
package com.syvovio.smarthome.phone.parking.bean;

import com.syvovio.smarthome.phone.utils.StringUtils;

public class ParkingLockShareDetail {
    private long sharedUserId;
    private String sharedUserName;
    private String sharedUserMobile;
    private String headLargeIcon;
    private String endTime;

    public long getSharedUserId() {
        return sharedUserId;
    }

    public void setSharedUserId(long sharedUserId) {
        this.sharedUserId = sharedUserId;
    }

    public String getSharedUserName() {
        // An empty name counts as missing, just like null, and the masked mobile is shown instead.
        if(sharedUserName==null||sharedUserName.isEmpty()){
            return StringUtils.maskPhoneNumber(sharedUserMobile);
        }
        return sharedUserName;
    }

    public void setSharedUserName(String sharedUserName) {
        this.sharedUserName = sharedUserName;
    }

    public String getSharedUserMobile() {
        return sharedUserMobile;
    }

    public void setSharedUserMobile(String sharedUserMobile) {
        this.sharedUserMobile = sharedUserMobile;
    }

    public String getHeadLargeIcon() {
        return headLargeIcon;
    }

    public void setHeadLargeIcon(String headLargeIcon) {
        this.headLargeIcon = headLargeIcon;
    }

    public String getEndTime() {
        // Null, empty or space-free values come back unchanged.
        if(endTime==null||endTime.isEmpty()||!endTime.contains(" ")){
            return endTime;
        }
        // Keeps only the text before the first space, for example "abc def" gives "abc".
        return endTime.split(" ")[0];
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
