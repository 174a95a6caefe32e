package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the result of writing the sit alarm.
 */
public interface BSSetSitAlarmListener {
    void onSetSitAlarm(EnumCmdStatus cmdStatus);
}
