/*
 * Holds one scanned bracelet's name, MAC address and signal strength as strings, each set on its
 * own. The MAC also serves as the identifier and is read back through getId, since there is no
 * separate id field or MAC getter.
 */
package com.syvovio.smarthome.phone.bracelet.bean;

/**
 * 扫描到的手环：名称、MAC 地址与信号强度（ScanDevices 的一项）
 */
public class SmartBraceletDevice {

    private String name;

    /**
     * 手环的 MAC 地址，也是手环的 ID
     */
    private String mac;

    /**
     * 信号强度（dBm，十进制字符串）
     */
    private String rssi;

    public String getId() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }
}
