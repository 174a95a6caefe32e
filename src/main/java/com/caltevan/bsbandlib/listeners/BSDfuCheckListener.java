/*
 * Two callbacks for a firmware version check: one delivers the result that was found, the other an
 * EnumDfuCheckErr kind with a text message.
 */
package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.BSDfuCheckResult;

/**
 * Receives the result of a firmware version check.
 */
public interface BSDfuCheckListener {

    enum EnumDfuCheckErr {
        ERR_CHECK_DFU_INVALID_APP_ID_KEY,
        ERR_CHECK_DFU_IS_DOING_DFU,
        ERR_CHECK_DFU_DEVICE_IN_REMOTE_MODE,
        ERR_CHECK_DFU_UNSUPPORT_DEVICE,
        ERR_CHECK_DFU_FIRMWARE_IS_NEW,
        ERR_CHECK_DFU_SERVER_ERROR,
        ERR_CHECK_DFU_NETWORK_ERR
    }

    void onCheckFirmwareVersion(BSDfuCheckResult result);

    /**
     * err names the kind of failure, and errMsg is free text that goes with it.
     */
    void onCheckFirmwareError(EnumDfuCheckErr err, String errMsg);
}
