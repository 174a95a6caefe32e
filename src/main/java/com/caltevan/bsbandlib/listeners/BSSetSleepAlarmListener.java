package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the result of writing sleep alarms.
 */
public interface BSSetSleepAlarmListener {
    void onSetSleepAlarm(EnumCmdStatus cmdStatus);
}
