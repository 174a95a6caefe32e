package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the result of clearing the band's stored health records.
 */
public interface BSClearHealthDataListener {
    void onClearHealthData(EnumCmdStatus cmdStatus);
}
