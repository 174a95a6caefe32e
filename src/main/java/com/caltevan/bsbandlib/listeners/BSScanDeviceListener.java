package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.utils.BSBluetoothDevice;

/**
 * Receives each band found by a scan.
 */
public interface BSScanDeviceListener {
    void onScanDevice(BSBluetoothDevice device);
}
