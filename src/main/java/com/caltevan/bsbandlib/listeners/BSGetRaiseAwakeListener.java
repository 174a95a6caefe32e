/*
 * One callback passes the command status and the raise-to-wake setting read from the band, as a
 * BSRaiseAwake.
 */
package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.BSRaiseAwake;
import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the band's raise-to-wake setting.
 */
public interface BSGetRaiseAwakeListener {
    void onGetRaise2AwakeSetting(EnumCmdStatus cmdStatus, BSRaiseAwake raiseAwake);
}
