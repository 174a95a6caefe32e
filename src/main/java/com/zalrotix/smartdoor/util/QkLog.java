/*
 * Sends info, warning and error messages to the Android log under one fixed tag, with each level
 * gated by its own bit in a static mask.
 */
package com.zalrotix.smartdoor.util;

import android.util.Log;

public class QkLog {
	private static final int DEBUG_BITMASK_COMMON	= 0x01;
	private static final int DEBUG_BITMASK_WARN	= 0x02;
	private static final int DEBUG_BITMASK_ERROR	= 0x04;
	
	/**
	 * All three bits are set, giving 0x07; clearing one bit silences only that level.
	 */
	private static int debugBitMask = (DEBUG_BITMASK_COMMON | DEBUG_BITMASK_WARN | DEBUG_BITMASK_ERROR);
	
	private static final String LOG_TAG = "QK_BLE";
	
	public static void logI(String logInfo) {
		if ((debugBitMask&DEBUG_BITMASK_COMMON) != 0)
			Log.i(LOG_TAG, logInfo);
	}
	
	public static void logW(String logInfo) {
		if ((debugBitMask&DEBUG_BITMASK_WARN) != 0)
			Log.w(LOG_TAG, logInfo);
	}
	
	public static void logE(String logInfo) {
		if ((debugBitMask&DEBUG_BITMASK_ERROR) != 0)
			Log.e(LOG_TAG, logInfo);
	}
}
