/*
 * Callbacks that follow a firmware update: status steps from EnumDfuStatus, the setup progress as
 * a percent, and a failure given as an EnumDfuErr kind with text. The app also supplies an
 * activity class.
 */
package com.caltevan.bsbandlib.listeners;

import android.app.Activity;

/**
 * Follows a firmware update of the band.
 */
public interface BSDfuListener {

    enum EnumDfuErr {
        DFU_ERR_NOT_CHECKED,
        DFU_ERR_CHECKED_OVERTIME,
        DFU_ERR_ALREADY_UPDATING,
        DFU_ERR_DEVICE_IN_REMOTE_MODE,
        DFU_ERR_GET_FIRMWARE_FAILED,
        DFU_ERR_CHANGED_UPDATE_MODE_FAILED,
        DFU_ERR_CAN_NOT_FIND_DEVICE,
        DFU_ERR_SETUP_ERROR,
        DFU_ERR_OTHER_ERROR
    }

    enum EnumDfuStatus {
        DFU_STATUS_PREPARING,
        DFU_STATUS_SETUP_START,
        DFU_STATUS_SETUP_FINISH
    }

    void onDfuStatusChanged(EnumDfuStatus status);

    void onDfuSetupProgress(int percent);

    /**
     * err names the kind of failure, and errMsg carries text that goes with it.
     */
    void onDfuOccurError(EnumDfuErr err, String errMsg);

    /**
     * The activity that the update's notification opens.
     */
    Class<? extends Activity> getRootActivityClass();
}
