package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the call and SMS notice switches after a write.
 */
public interface BSSetAncsSwitchListener {
    void onSetAncsSwitch(EnumCmdStatus cmdStatus, boolean callSwitch, boolean smsSwitch);
}
