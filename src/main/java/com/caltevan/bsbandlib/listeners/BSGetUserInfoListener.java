package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.BSUserInfo;
import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the wearer's data held by the band.
 */
public interface BSGetUserInfoListener {
    void onGetUserInfo(EnumCmdStatus cmdStatus, BSUserInfo info);
}
