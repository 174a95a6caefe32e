package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the result of leaving the remote mode.
 */
public interface BSExitRemoteModeListener {
    void onExitRemoteMode(EnumCmdStatus cmdStatus);
}
