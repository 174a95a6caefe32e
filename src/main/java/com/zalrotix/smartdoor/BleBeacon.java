/*
 * Beacon scan result holding iBeacon UUID, major, minor and QBeacon transmit power.
 */
package com.zalrotix.smartdoor;

import java.util.UUID;

public class BleBeacon extends BleDevice {

	//iBeacon
	UUID beaconUUID;
	int major;
	int minor;
	
	//QBeacon
	int txPower;
	
}
