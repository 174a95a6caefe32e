package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the result of choosing what the band's screen shows.
 */
public interface BSSetDisplaySelectionListener {
    void onSetDisplaySelection(EnumCmdStatus cmdStatus);
}
