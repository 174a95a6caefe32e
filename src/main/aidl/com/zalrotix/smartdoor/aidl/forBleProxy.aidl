package com.zalrotix.smartdoor.aidl;

// Calls from BluetoothLEService back to the app's side (QKSmartPeripheralAdapter.mCallback).
interface forBleProxy {
    void smartPerDeviceJsonStrBack(int deviceType, String deviceName, int state);
    void smartPerDeviceBindStatus(int deviceType, String deviceID, int state);
    void smartPerDeviceRecvData(int deviceType, String deviceId, in byte[] data, int status);
    void activateBindSmartPerDeviceCallback(int deviceType, String deviceID, int state);
    void smartPerDeviceDisconnected(int deviceType, String deviceID, int reason);
    void performAction();
    void unbindsmartPerDevice(int deviceType, String deviceID, int status);
    void carLockDeviceBindStatus(String mac, String deviceId, int state);
    void carLockDeviceManualControlStatus(String bt_addr, String deviceId, int state);
    void carLockDeviceUnBindStatus(String carLockDeviceMac, String deviceId, int state);
    void carLockDeviceGetCallback(String bt_addr, String deviceId, int state);
    void carLockDeviceOnlineStatusChanged(String bt_addr, String deviceId, int state);
    void carLockDeviceOperateTimeout(String deviceId, int state);
    void getVisitorPasswordResult(String pwd_id, String password);
    void onekeyOpendoorResult(int errCode);
}
