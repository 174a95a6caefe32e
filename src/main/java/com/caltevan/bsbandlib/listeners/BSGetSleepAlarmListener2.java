package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.BSSleepAlarm;
import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the band's sleep alarms, one by index or all at once.
 */
public interface BSGetSleepAlarmListener2 {
    void onGetSleepAlarm(EnumCmdStatus cmdStatus, BSSleepAlarm info);
    void onGetSleepAlarmByIndex(EnumCmdStatus cmdStatus, int index, BSSleepAlarm info);
    void onGetSleepAlarmArray(EnumCmdStatus cmdStatus, BSSleepAlarm[] info);
}
