package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.BSSleepAlarm;
import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the band's (first) sleep alarm.
 */
public interface BSGetSleepAlarmListener {
    void onGetSleepAlarm(EnumCmdStatus cmdStatus, BSSleepAlarm info);
}
