package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the band's type and firmware version.
 */
public interface BSGetDeviceVersionListener {
    void onGetDeviceVersion(EnumCmdStatus cmdStatus, int deviceType, int verMajor, int verMinor);
}
