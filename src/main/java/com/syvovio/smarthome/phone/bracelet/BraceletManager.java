/*
 * Process-wide singleton that sends device activation either to the local BraceletDataStore or to
 * the Bluetooth peripheral adapter, depending on what DeviceChecker reports.
 */
package com.syvovio.smarthome.phone.bracelet;

import com.zalrotix.smartdoor.QKSmartPeripheralAdapter;
import com.zalrotix.smartdoor.SmartBandDevice;

/**
 * 手环管理类
 */

public class BraceletManager {

    private static final String TAG = BraceletManager.class.getSimpleName();

    public static BraceletManager instance = null;
    public static synchronized BraceletManager getInstance(){
        if(instance == null){
            instance = new BraceletManager();
        }
        return instance;
    }

    // 手环设备
    private SmartBandDevice smartBandDevice = null;

    // 蓝牙外设适配器
    private QKSmartPeripheralAdapter peripheralAdapter;

    // 用户信息与用户手环列表
    private BraceletDataStore userDeviceStore = new BraceletDataStore();

    // 设备检测器
    private DeviceChecker deviceChecker = new DeviceChecker();

    /**
     * 激活设备
     *
     * @param deviceId 设备ID
     */
    public boolean activateDevice(String deviceId) {
        // A supported id is only selected in the store and reports true whatever selectDevice
        // returns; other ids need the adapter and give false when it is null.
        if (deviceChecker.isSupported(deviceId)) {
            userDeviceStore.selectDevice(deviceId);
            return true;
        }
        if (peripheralAdapter == null) {
            return false;
        }
        peripheralAdapter.activateBindSbandDevice(deviceId);
        return true;
    }
}
