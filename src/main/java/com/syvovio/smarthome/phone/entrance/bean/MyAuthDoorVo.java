/*
 * Serializable record of one door authorization held by the user: community, room, building, unit
 * and floor codes, user type, temporary flag, beacon UUID, end time, a share-password flag and an
 * IP string. Two integer flags are exposed as booleans: isTemp treats any nonzero value as
 * temporary, and canSharePasswd treats only 1 as shareable. getValidTime turns the end-time string
 * into epoch milliseconds. It falls back to the current time when the string is null, empty or
 * does not parse. Most string fields default to empty, while comName and acsIp start null.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import com.syvovio.smarthome.phone.utils.DateUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

public class MyAuthDoorVo implements Serializable {

    /**
     * Kept fixed so serialized copies stay readable while the class changes compatibly.
     */
    private static final long serialVersionUID = 1L;

    // 普通用户
    private static final int USER_TYPE_NORMAL = 0;

    // 分享用户
    private static final int USER_TYPE_SHARE = 1;

    // 无限制用户
    private static final int USER_TYPE_SHARE_NO_LIMIT = 0;

    // 临时用户类型
    private static final int USER_TYPE_TEMP = 1;

    private String comName;

    // 小区图片
    private String comPic = "";

    // 小区code
    private String comCode = "";

    // 房屋code
    private String roomCode = "";

    // 房屋全称
    private String roomFullName = "";

    // 用户类型名称
    private String userTypeName = "";

    // 用户类型id
    private int userTypeId;

    // 是否为临时用户
    private int isTemp;

    // Beacon uuid
    private String beaconUUID = "";

    // 楼栋code
    private String buildingCode = "";

    // 单元code
    private String unitCode = "";

    // 所在楼层
    private String floorCode = "";

    // 结束时间
    private String endTime = "";

    /**
     * Stored as a primitive int while its accessors use Integer, so values are boxed and unboxed
     * at the boundary; only 1 enables sharing.
     */
    private int sharePasswdFlag;

    private String acsIp;

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public String getRoomFullName() {
        return roomFullName;
    }

    public void setRoomFullName(String roomFullName) {
        this.roomFullName = roomFullName;
    }

    public String getUserTypeName() {
        return userTypeName;
    }

    public void setUserTypeName(String userTypeName) {
        this.userTypeName = userTypeName;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    public void setUserTypeId(int userTypeId) {
        this.userTypeId = userTypeId;
    }

    public int getIsTemp() {
        return isTemp;
    }

    /**
     * Any nonzero isTemp counts as temporary, so 2 gives true as well as 1.
     */
    public boolean isTemp() {
        return 0 != isTemp;
    }

    public void setIsTemp(int isTemp) {
        this.isTemp = isTemp;
    }

    public String getBeaconUUID() {
        return beaconUUID;
    }

    public void setBeaconUUID(String beaconUUID) {
        this.beaconUUID = beaconUUID;
    }

    public String getBuildingCode() {
        return buildingCode;
    }

    public void setBuildingCode(String buildingCode) {
        this.buildingCode = buildingCode;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getFloorCode() {
        return floorCode;
    }

    public void setFloorCode(String floorCode) {
        this.floorCode = floorCode;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns the end time in epoch milliseconds, or the current time when there is no usable end
     * time. A missing or bad value therefore makes the authorization look as if it ends now.
     */
    public long getValidTime() {

        // The current time is the fallback and is replaced only when parsing succeeds.
        Date date = new Date();

        // Null and empty strings skip parsing and keep the fallback.
        if (endTime != null && endTime.length() > 0) {

            try {

                date = DateUtils.parseDateTime(endTime);

            } catch (ParseException e) {
                // A parse failure is logged and swallowed, so callers get the current time instead
                // of an exception.
                LogUtils2.warn(getClass().getSimpleName(), "Format Time Error:" + e.getLocalizedMessage());
            }

        }

        return date.getTime();
    }

    public String getComPic() {
        return comPic;
    }

    public void setComPic(String comPic) {
        this.comPic = comPic;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    /**
     * 是否可以分享密码
     *
     */
    public Integer getSharePasswdFlag() {
        return sharePasswdFlag;
    }

    public void setSharePasswdFlag(Integer share_flag) {
        this.sharePasswdFlag = share_flag;
    }

    /**
     * Only 1 permits sharing; the default 0 and any other value do not.
     */
    public boolean canSharePasswd() {
        return 1 == sharePasswdFlag;
    }

    public String getAcsIp() {
        return acsIp;
    }

    public void setAcsIp(String acsIp) {
        this.acsIp = acsIp;
    }
}
