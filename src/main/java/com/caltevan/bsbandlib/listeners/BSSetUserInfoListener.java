package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the result of writing the wearer's data.
 */
public interface BSSetUserInfoListener {
    void onSetUserInfo(EnumCmdStatus cmdStatus);
}
