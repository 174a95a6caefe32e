package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the result of switching the band into firmware update mode.
 */
public interface BSChangeDfuModeListener {
    void onChangeDfuMode(EnumCmdStatus cmdStatus);
}
