package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the band's call and SMS notice switches.
 */
public interface BSGetAncsSwitchListener {
    void onGetAncsSwitch(EnumCmdStatus cmdStatus, boolean callSwitch, boolean smsSwitch);
}
