/*
 * Callback invoked with a found peripheral's type code, name and rssi reading.
 */
package com.zalrotix.smartdoor.interfaces;

public interface SmartPeripheralSearchListener {
    public void onNewDeviceFind(int deviceType, String deviceName, int rssi);
}
