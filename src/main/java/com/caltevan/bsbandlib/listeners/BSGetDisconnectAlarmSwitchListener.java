package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.BSDisconnectAlarmMode;
import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the band's disconnect alarm switch and mode.
 */
public interface BSGetDisconnectAlarmSwitchListener {
    void onGetDisconnectAlarmSwitch(EnumCmdStatus cmdStatus, boolean switchable, BSDisconnectAlarmMode mode);
}
