/*
 * Adds to parking-lock data who shared the lock and when the share ends. getShareUserNameStr picks
 * a display name: the name, else the masked mobile, else null. getSharedLockName puts that name in
 * a localized label or falls back to the lock code. getValidTime turns the end-time string into
 * epoch milliseconds.
 */
package com.syvovio.smarthome.phone.parking.bean;

import android.content.Context;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.utils.DateUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.text.ParseException;
import java.util.Date;

public class SharedParkingLockInfo extends ParkingLockInfo {
    private long shareUserId;
    private String shareUserName;
    private String shareUserMobile;
    private String endTime;

    public String getShareUserNameStr(){
        // Empty strings count as absent, so a blank name falls through to the mobile number.
        if(shareUserName!=null&&!shareUserName.isEmpty()){
            return shareUserName;
        }
        if(shareUserMobile!=null&&!shareUserMobile.isEmpty()){
            return StringUtils.maskPhoneNumber(shareUserMobile);
        }
        return null;
    }

    public String getSharedLockName(Context context){
        String nameStr=  getShareUserNameStr();
        // With neither name nor mobile set, callers get the plain plock code instead of the shared
        // label.
        return nameStr!=null?
                context.getString(R.string.lock_manage_lock_name_shared,nameStr)
                :getPlockCode();
    }

    public long getShareUserId() {
        return shareUserId;
    }

    public void setShareUserId(long shareUserId) {
        this.shareUserId = shareUserId;
    }

    public String getShareUserName() {
        return shareUserName;
    }

    public void setShareUserName(String shareUserName) {
        this.shareUserName = shareUserName;
    }

    public String getShareUserMobile() {
        return shareUserMobile;
    }

    public void setShareUserMobile(String shareUserMobile) {
        this.shareUserMobile = shareUserMobile;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Returns 0 both when endTime is null and when it fails to parse with dateTimeFormatAlt, so
     * callers cannot tell these cases apart.
     */
    public long getValidTime(){
        long result = 0;
        if(endTime==null){
            return result;
        }
        try {
            Date d=DateUtils.dateTimeFormatAlt.parse(endTime);
            result = d.getTime();
        } catch (ParseException e) {
            LogUtils2.warn(getClass().getSimpleName(),"Error Valid Time:"+e.getLocalizedMessage());
        }
        return result;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
