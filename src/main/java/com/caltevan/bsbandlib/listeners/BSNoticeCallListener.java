package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the result of telling the band of an incoming call.
 */
public interface BSNoticeCallListener {
    void onNoticeCall(EnumCmdStatus cmdStatus);
}
