package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the result of setting the missed call count shown by the band.
 */
public interface BSModifiyMissedCallListener {
    void onModifiyMissedCall(EnumCmdStatus cmdStatus);
}
