package com.caltevan.bsbandlib.sdk;

/**
 * How the band alarms when its link to the phone is lost.
 */
public enum BSDisconnectAlarmMode {
    ALARM_MODE_VIBRATE_ONCE,
    ALARM_MODE_VIBRATE_CONTINUOUS
}
