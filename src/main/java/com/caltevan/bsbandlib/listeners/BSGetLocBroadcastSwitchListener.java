package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the band's location broadcast switch.
 */
public interface BSGetLocBroadcastSwitchListener {
    void onGetLocBroadcastSwitch(EnumCmdStatus cmdStatus, boolean switchable);
}
