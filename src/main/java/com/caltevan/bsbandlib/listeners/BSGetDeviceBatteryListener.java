package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the band's battery level in percent (-1 when unknown).
 */
public interface BSGetDeviceBatteryListener {
    void onGetDeviceBattery(EnumCmdStatus cmdStatus, int battery);
}
