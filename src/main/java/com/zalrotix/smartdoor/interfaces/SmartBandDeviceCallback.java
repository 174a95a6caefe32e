package com.zalrotix.smartdoor.interfaces;

import com.zalrotix.smartdoor.SmartBandDevice;

/**
 * 连接的回调接口
 */
public interface SmartBandDeviceCallback {

    /**
     * 当登录信息验证写入成功或失败
     * @param address
     * @param errorCode
     */
    public void onActivateBindCallback(String address, SmartBandDevice device, int errorCode);

    /**
     * 当用户信息写入成功或失败
     * @param address
     * @param errorCode
     */
    public void onUserInfoWrite(String address, int errorCode);

    /**
     * 当时钟状态写入成功或失败
     * @param address
     * @param clockStatus
     * @param errorCode
     */
    public void onClockStatusWrite(String address, int clockStatus, int errorCode);

    /**
     * 当登录验证码写入成功或失败
     * @param address
     * @param errorCode
     */
    public void onAuthCodeWrite(String address, int errorCode);


    /**
     * 当断开连接成功或失败
     * @param address
     * @param errorCode
     */
    public void onDeviceUnBindCallback(String address, int errorCode);

    /**
     * 当断开连接信息返回
     * @param address
     * @param errorCode
     */
    public void onDeviceDisconnectedCallback(String address, int errorCode);

    /**
     * 当睡眠数据读取
     * @param address
     * @param sleepInfo
     */
    public void onSleepInfoRead(String address, String sleepInfo, int errorCode);

    /**
     * 当运动信息读取
     * @param address
     * @param sportInfo
     */
    public void onSportInfoRead(String address, String sportInfo, int errorCode);
    /**
     * 当设备信息读取
     * @param address
     * @param deviceInfo
     */
    public void onDeviceInfoRead(String address, String deviceInfo, int errorCode);
    /**
     * 设备绑定回调
     * @param address
     * @param device
     * @param errorCode
     */
    public void onDeviceBindCallback(String address, SmartBandDevice device, int errorCode);

}
