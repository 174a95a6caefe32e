package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the result of switching the band's secure element on or off.
 */
public interface BSSeListener {
    void onSwitchSE_Async(EnumCmdStatus cmdStatus, boolean result);
}
