/*
 * One callback passes the command status and the sit alarm read from the band.
 */
package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.BSSitAlarm;
import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the band's sit alarm.
 */
public interface BSGetSitAlarmListener {
    void onGetSitAlarm(EnumCmdStatus cmdStatus, BSSitAlarm info);
}
