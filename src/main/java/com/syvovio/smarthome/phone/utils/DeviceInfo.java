package com.syvovio.smarthome.phone.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 本机与应用的信息（品牌、型号、系统版本、应用版本），在应用启动时收集一次；设备标识在登录后设为手机号。
 */
public class DeviceInfo {

    private static DeviceInfo instance;

    private String appName = "";
    private String versionName = "";
    private int versionCode;
    private String brand = Build.BRAND;
    private String model = Build.MODEL;
    private String osVersion = Build.VERSION.RELEASE;
    private String serialNumber = "";
    private String macAddress = "";
    private String deviceId = "";

    private DeviceInfo() {
    }

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName == null ? "" : info.versionName;
            versionCode = info.versionCode;
            CharSequence label = context.getApplicationInfo().loadLabel(pm);
            appName = label == null ? "" : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils2.error("DeviceInfo", "package info unavailable: " + e.getMessage());
        }
        brand = Build.BRAND;
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        serialNumber = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? "BLE" : "";
    }

    /** 读取本机 Wi-Fi 网卡地址。 */
    public void loadMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        if (info != null && info.getMacAddress() != null) {
            macAddress = info.getMacAddress();
        }
    }

    public String getAppName() {
        return appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getMacAddress() {
        return macAddress;
    }

    /** 设备标识，登录后为用户的手机号。 */
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId == null ? "" : deviceId;
    }
}
