package com.syvovio.smarthome.phone.bracelet;

public class DeviceChecker{

    /**
     * 设备是否支持
     * @param deviceId 设备ID
     * @return true:支持，否则为false
     */
    public boolean isSupported(String deviceId){
        // Returns false for every id.
        return false;
    }
}
