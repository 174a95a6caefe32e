package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the result of ending the band's incoming call notice.
 */
public interface BSStopNoticeCallListener {
    void onStopNoticeCall(EnumCmdStatus cmdStatus);
}
