package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.BSSportsData;
import com.caltevan.bsbandlib.sdk.EnumCmdStatus;
import com.caltevan.bsbandlib.sleepalgo.BSSleepAlgoData;

import java.util.ArrayList;

/**
 * Receives synced sport records and the night's sleep summary. A listener that also declares
 * onGetHealthAlgoDataAndSleepOriData(EnumCmdStatus, ArrayList, ArrayList, BSSleepAlgoData) gets
 * that call, with the raw sleep samples, instead.
 */
public interface BSGetHealthAlgoListener {
    void onGetHealthAlgoData(EnumCmdStatus cmdStatus, ArrayList<BSSportsData> sportsDatas, BSSleepAlgoData sleepAlgoData);
}
