package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

import java.util.ArrayList;

/**
 * Receives the answer of an APDU sent to the band's secure element.
 */
public interface BSApduListener {
    void onAPDU_Async(EnumCmdStatus cmdStatus, ArrayList<Byte> result);
}
