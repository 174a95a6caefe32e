package com.zalrotix.smartdoor.aidl;

import com.zalrotix.smartdoor.aidl.forBleProxy;
import com.zalrotix.smartdoor.model.OfflineDoorPasswordInfo;
import com.zalrotix.smartdoor.model.OfflineDoorDeviceInfo;

// Calls from the app's side (BLEServiceProxy, QKSmartPeripheralAdapter, CarLockDevice,
// SmartBandDevice) into BluetoothLEService.
interface forBleService {
    void servicePrint();
    void registerProxyCall(forBleProxy proxStub);
    void searchSbandDevice();
    void bindSbandDevice(String mac);
    void sendDataToDevice(String mac, in byte[] data);
    void activateBindSbandDevice(String mac);
    void unbindSbandDevice(String mac);
    void searchBindCarLockDevice(String deviceNamePin, String userId);
    void manualControlCarLockDevice(String deviceNamePin, String userId);
    void unBindCarLockDevice(String deviceNamePin, String userId);
    void getSDKServiceCarLockDevice(String deviceName);
    void setSDKServiceCarLockDeviceMode(String deviceName, boolean isAutoMode);
    boolean isCarLockDeviceOnline(String deviceName);
    boolean getSDKServiceCarLockDeviceMode(String deviceName);
    void getSDKVisitorPassword(int type, String count, int hour, int minute);
    List<OfflineDoorPasswordInfo> getSDKOwnerPasswordInfos();
    int updateSDKOwnerPassword(String userId, String passwordId, String password, boolean isUse);
    List<OfflineDoorDeviceInfo> getSDKOfflineDeviceInfo();
    int changeSDKDeviceName(String deviceMac, String oldName, String newName);
    void onekeySDKOpendoor();
    boolean isSmartDoorAutoMode();
    void setSmartDoorWorkMode(boolean isAutoMode);
    void stopSDKOpendoorSingleKey();
}
