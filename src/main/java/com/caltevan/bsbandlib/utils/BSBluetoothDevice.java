/*
 * Holds a scanned device's name, address, signal strength and a modification timestamp, along with
 * a connection-status enum.
 */
package com.caltevan.bsbandlib.utils;

public class BSBluetoothDevice {

    public enum BSDeviceStatus {
        BLE_DEVICE_DISCONNECTED,    //未连接
        BLE_DEVICE_SEARCHING,      //正在搜索
        BLE_DEVICE_CONNECTING,
        BLE_DEVICE_CONNECTED,

    }

    private String 	name;
    private String 	address;
    private int 	rssi;
    private long    modTime;
    private String  extra;

    public BSBluetoothDevice(String name, String address) {
        this(name, address, 0);
    }

    public BSBluetoothDevice(String name, String address, int rssi) {
        this.name 		= name;
        this.address 	= address;
        this.rssi 		= rssi;
        // The timestamp is the creation time in epoch milliseconds until setmModTime replaces it.
        this.modTime    = System.currentTimeMillis();
    }

    public String getmName() {
        return name;
    }

    public String getmAddress() {
        return address;
    }

    public int getmRssi() {
        return rssi;
    }

    public void setmRssi(int mRssi) {
        this.rssi = mRssi;
    }

    public long getmModTime() {
        return modTime;
    }

    public void setmModTime(long modTime) {
        this.modTime = modTime;
    }

    /**
     * Copies the name, address and rssi. The copy's modTime is the current time, not the source's.
     */
    static public BSBluetoothDevice copy(BSBluetoothDevice data) {
        if (null == data) return null;
        return new BSBluetoothDevice(data.getmName(), data.getmAddress(), data.getmRssi());
    }
}
