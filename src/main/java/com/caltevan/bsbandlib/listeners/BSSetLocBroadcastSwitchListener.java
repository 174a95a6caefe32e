package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the location broadcast switch after a write.
 */
public interface BSSetLocBroadcastSwitchListener {
    void onSetLocBroadcastSwitch(EnumCmdStatus cmdStatus, boolean switchable);
}
