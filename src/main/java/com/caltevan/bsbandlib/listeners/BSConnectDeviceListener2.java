package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.utils.BSBluetoothDevice;

/**
 * A connection listener that lets the app approve the band before it is bound.
 */
public interface BSConnectDeviceListener2 extends BSConnectDeviceListener {

    void onRequestCheckDevice(BSBluetoothDevice device, BSDeviceConnectCheckListener checkListener);

    interface BSDeviceConnectCheckListener {
        void onDeviceConnectChecked(boolean supported);
    }
}
