/*
 * One callback delivers the command status and the sync's data as two lists: sport records and raw
 * sleep samples.
 */
package com.caltevan.bsbandlib.listeners;

import com.caltevan.bsbandlib.sdk.BSSleepData;
import com.caltevan.bsbandlib.sdk.BSSportsData;
import com.caltevan.bsbandlib.sdk.EnumCmdStatus;

import java.util.ArrayList;

/**
 * Receives synced sport records and raw sleep samples.
 */
public interface BSGetHealthDataListener {
    void onGetHealthData(EnumCmdStatus cmdStatus, ArrayList<BSSportsData> sportsDatas, ArrayList<BSSleepData> sleepDatas);
}
