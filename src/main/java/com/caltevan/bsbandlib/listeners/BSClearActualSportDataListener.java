package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the result of clearing the band's live sport counters.
 */
public interface BSClearActualSportDataListener {
    void onClearActualSportData(EnumCmdStatus cmdStatus);
}
