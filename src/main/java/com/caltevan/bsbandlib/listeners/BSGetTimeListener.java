/*
 * One callback passes the command status and the band's clock as a java.util.Date.
 */
package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

import java.util.Date;

/**
 * Receives the band's clock.
 */
public interface BSGetTimeListener {
    void onGetDeviceTime(EnumCmdStatus cmdStatus, Date date);
}
