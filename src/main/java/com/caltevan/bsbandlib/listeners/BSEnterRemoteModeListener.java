package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.BSRemoteMode;
import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the result of entering a remote mode.
 */
public interface BSEnterRemoteModeListener {
    void onEnterRemoteMode(EnumCmdStatus cmdStatus, BSRemoteMode.RemoteMode mode);
}
