/*
 * Holds app-wide state in one lazily created shared instance: the joined community list,
 * door-access entries and their codes, room members, location and city fields, a car
 * authentication state, a start and end time, and the gap between server and device clocks. Most
 * members are plain getters and setters over these fields, and each setter stores the passed
 * reference as given. updateCommunities is the one method with logic. It replaces the community
 * list, then rewrites the saved current community in preferences so that, whenever the new list is
 * non-empty, the saved one is a member of it.
 */
package com.syvovio.smarthome.phone;

import android.content.Context;

import com.syvovio.smarthome.phone.community.bean.BulletinInfo;
import com.syvovio.smarthome.phone.community.bean.Citys;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.entrance.bean.AcsAuthCodeVo;
import com.syvovio.smarthome.phone.entrance.bean.MyAuthDoorVo;
import com.syvovio.smarthome.phone.member.bean.RoomMember;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.zalrotix.smartdoor.model.UserData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 应用全局变量数据
 */
public class AppState {
    /**
     * The single instance, created on the first getInstance call and reused after that.
     */
    private static AppState instance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private AppState() {
    }

    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    // 车辆认证状态
    public static enum CarAuthState {
        /**
         * 未初始化
         */
        NOT_INIT,

        /**
         * 已经认证车辆
         */
        CAR_AUTH_YES,

        /**
         * 未认证车辆
         */
        CAR_AUTH_NO
    }

    /**
     * Starts false and is read and written only through isDataReady and setDataReady.
     */
    private boolean dataReady;

    // 已加入的小区列表
    private ArrayList<Community> communities = new ArrayList<Community>();

    // 各种公告
    private ArrayList<BulletinInfo> notices = new ArrayList<BulletinInfo>();
    private ArrayList<BulletinInfo> activities = new ArrayList<BulletinInfo>();
    private ArrayList<BulletinInfo> newsList = new ArrayList<BulletinInfo>();
    private ArrayList<Citys> cityList = new ArrayList<Citys>();
    private ArrayList<BulletinInfo> billboards = new ArrayList<BulletinInfo>();

    private List<RoomMember> roomMembers = new ArrayList<RoomMember>();

    //我的门禁
    private ArrayList<MyAuthDoorVo> myAuthDoors = new ArrayList<MyAuthDoorVo>();

    //我的门禁对应开门码
    private ArrayList<AcsAuthCodeVo> acsAuthCodes = new ArrayList<AcsAuthCodeVo>();

    /**
     * Unlike the other lists, this one starts null and stays null until setUserDataList is called.
     */
    private ArrayList<UserData> userDataList;

    /**
     * 服务器时间与系统当前时间的差值
     */
    private long timeOffset = 0;

    //经纬度
    private double latitude = 39.904965;
    /**
     * Together with the latitude above, these are the starting coordinates returned until
     * setLatitude and setLongitude replace them.
     */
    private double longitude = 116.327764;
    /**
     * City code, name and district all start null and stay null until their setters are called.
     */
    private String cityCode = null;
    private String cityName = null;
    private String districtName = null;

    //车辆认证状态
    private AppState.CarAuthState carAuthState = AppState.CarAuthState.NOT_INIT;

    /**
     * Start and end times begin null; this class only stores and returns them.
     */
    private Calendar startTime;

    private Calendar endTime;

    /**
     * 校正服务器时间。
     *
     * @param timeOffsetParam 服务器时间
     */
    public void setTimeOffset(long timeOffsetParam) {
        // Stores server time minus device time in milliseconds, so adding the offset to
        // System.currentTimeMillis gives an estimate of server time; e.g. server 1,000,500 against
        // device 1,000,000 stores 500.
        timeOffset = timeOffsetParam - System.currentTimeMillis();
    }

    /**
     * 获得时间差
     *
     * @return 服务器时间与系统当前时间的差值
     */
    public long getTimeOffset() {
        return timeOffset;
    }

    /**
     * 获得城市编号
     *
     * @return 城市编号
     */
    public String getCityCode() {
        return cityCode;
    }

    /**
     * 设置城市编号
     *
     * @param cityCode 城市编号
     */
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public boolean isDataReady() {
        return dataReady;
    }

    public void setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
    }

    public ArrayList<Community> getCommunities() {
        return communities;
    }

    /**
     * 刷新小区列表
     */
    public void updateCommunities(Context mContext, ArrayList<Community> coms) {
        // A null context or null list leaves both the stored list and the saved current community
        // untouched.
        if (mContext == null || coms == null)
            return;
        // Keeps the caller's list object itself, so later changes the caller makes to that list
        // show up here too.
        communities = coms;
        // 小区列表不为空时，更新当前小区
        if (AppState.getInstance().getCommunities().size() > 0) {
            // Id of the community currently saved in preferences, compared against each entry of
            // the new list.
            int _comid = PreferencesUtil.getCurCommunity(mContext).getComId();

            boolean _exsit = false;

            for (Community c : AppState.getInstance().getCommunities()) {
                // 如果之前的当前小区存在，则开始默认显示该小区
                if (_comid == c.getComId()) {
                    _exsit = true;
                    // Re-saves the matching entry, so the saved value is now the object from the
                    // new list.
                    PreferencesUtil.saveCurCommunity(mContext, c);

                    // 退出循环
                    break;
                }
            }

            // When the saved id is absent from the new list, the first community becomes current;
            // e.g. saved id 7 against ids 3 and 5 saves the community with id 3.
            if (!_exsit) {
                PreferencesUtil.saveCurCommunity(mContext, AppState.getInstance().getCommunities().get(0));
            }
        }

    }

    /**
     * 刷新房间成员列表
     *
     * @param roomMemberstmp 房间成员列表
     */
    public void setRoomMembers(List<RoomMember> roomMemberstmp) {
        // Replaces the reference without a null check, so null is stored as given.
        roomMembers = roomMemberstmp;
    }

    public void setUserDataList(ArrayList<UserData> userDataList) {
        this.userDataList = userDataList;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * 纬度
     *
     * @param latitude
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * 经度
     *
     * @param longitude
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * 城市名称
     *
     * @param cityName
     */
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    /**
     * 县区
     *
     * @param districtName
     */
    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public ArrayList<MyAuthDoorVo> getMyAuthDoors() {
        return myAuthDoors;
    }

    public void setMyAuthDoors(ArrayList<MyAuthDoorVo> myAuthDoors) {
        this.myAuthDoors = myAuthDoors;
    }

    public ArrayList<AcsAuthCodeVo> getAcsAuthCodes() {
        return acsAuthCodes;
    }

    public void setAcsAuthCodes(ArrayList<AcsAuthCodeVo> acsAuthCodes) {
        this.acsAuthCodes = acsAuthCodes;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public AppState.CarAuthState getCarAuthState() {
        return carAuthState;
    }

    public void setCarAuthState(AppState.CarAuthState carAuthState) {
        this.carAuthState = carAuthState;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }
}
