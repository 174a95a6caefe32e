package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

import java.util.ArrayList;

/**
 * Receives the ATR of the band's secure element.
 */
public interface BSAtrListener {
    void onATR_Async(EnumCmdStatus cmdStatus, ArrayList<Byte> result);
}
