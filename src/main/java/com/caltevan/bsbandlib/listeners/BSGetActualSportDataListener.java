package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the band's live sport counters.
 */
public interface BSGetActualSportDataListener {
    void onGetActualSportData(EnumCmdStatus cmdStatus, int step, int distance, int calorie);
}
