package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.BSDeviceDisplay;
import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives what the band's screen shows.
 */
public interface BSGetDisplaySelectionListener {
    void onGetDisplaySelection(EnumCmdStatus cmdStatus, BSDeviceDisplay display);
}
