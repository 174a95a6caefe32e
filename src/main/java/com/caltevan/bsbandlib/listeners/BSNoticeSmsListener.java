package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

/**
 * Receives the result of telling the band of new SMS.
 */
public interface BSNoticeSmsListener {
    void onNoticeSms(EnumCmdStatus cmdStatus);
}
