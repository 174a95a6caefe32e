/*
 * Holds one scanned Bluetooth LE device's mac, signal strength and last-seen time; it counts as
 * recent for 3000 ms after upTime, and isEqual compares mac strings.
 */
package com.zalrotix.smartdoor;

import android.os.SystemClock;

public class BleDevice
{
    String mac;
    int    rssi;
    long   upTime;
    boolean isBeacon;
    
    public boolean isRecent()
    {
    	if (SystemClock.elapsedRealtime() < upTime + 3000)
    	{
    		return true;
    	}
    	
    	return false;
    }
    
    public boolean isSpecific()
    {
    	return false;
    }

    public boolean isEqual(BleDevice oCompare)
    {
    	if (mac.equals(oCompare.mac))
    	{
    		return true;
    	}
    	return false;
    }
}
