package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the result of setting the unread SMS count shown by the band.
 */
public interface BSModifiyUnreadSmsListener {
    void onModifiyUnreadSms(EnumCmdStatus cmdStatus);
}
