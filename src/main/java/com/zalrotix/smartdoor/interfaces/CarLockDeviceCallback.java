package com.zalrotix.smartdoor.interfaces;

import com.zalrotix.smartdoor.CarLockDevice;

/**
 * 连接的回调接口
 */
public interface CarLockDeviceCallback {

    /**
     * 当车位锁远程开关成功或失败回调
     * @param address
     * @param errorCode
     */
    public void onManualControlLockCallback(String address, int errorCode);

    /**
     * 当车位锁远程控制Timeout回调
     * @param address
     * @param operation
     */
    public void onDeviceOperateTimeout(String address, int operation);

    /**
     * 当车位锁激活绑定成功或失败回调
     * @param address
     * @param device
     * @param errorCode
     */
    public void onDeviceBindCallback(String address, CarLockDevice device, int errorCode);

    /**
     * 当车位锁激活解绑成功或失败回调
     * @param address
     * @param errorCode
     */
    public void onDeviceUnBindCallback(String address, int errorCode);

    /**
     * 当车位锁状态更改回调
     * @param address
     * @param deviceBgStatus
     */
    public void onDeviceBgStatusChanged(String address, int deviceBgStatus);

    /**
     * 当车位锁信息获取成功回调
     * @param address
     * @param device
     * @param errorCode
     */
    public void onDeviceGetCallback(String address, CarLockDevice device, int errorCode);

}
