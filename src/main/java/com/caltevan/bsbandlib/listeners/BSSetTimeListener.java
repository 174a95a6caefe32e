package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the result of setting the band's clock to the phone's.
 */
public interface BSSetTimeListener {
    void onSetDeviceTime(EnumCmdStatus cmdStatus);
}
