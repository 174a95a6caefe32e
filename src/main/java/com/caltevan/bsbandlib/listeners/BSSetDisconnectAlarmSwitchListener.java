package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.BSDisconnectAlarmMode;
import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the disconnect alarm switch and mode after a write.
 */
public interface BSSetDisconnectAlarmSwitchListener {
    void onSetDisconnectAlarmSwitch(EnumCmdStatus cmdStatus, boolean switchable, BSDisconnectAlarmMode mode);
}
