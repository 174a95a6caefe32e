/*
 * Decides whether a scanned BLE device is one the app handles, using UUID whitelists filled in the
 * constructor. A beacon matches by its beacon UUID, and a peripheral only if it is connectable and
 * its service UUID is listed.
 */
package com.zalrotix.smartdoor;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

class BleAttributesUtil {
	
	private  List<String>  services_complete_list_attributes = new ArrayList<String>();
	
	private List<String> beacon_uuid_list_attributes = new ArrayList<String>();
	
	public final static String BLE_SERVICES_COMPLETE_LIST_UUID_CAR_IN = "cd280101-0f26-b001-8090-700020140415";
	
	public final static String BLE_SERVICE_SCAN_UUID_DM = "e7810a71-73ae-499d-8c15-faa9aef0c3f2";
	
	public final static String Nordic_BLE_QBeacon_Broadcast_UUID = "01122334-4556-6778-899a-abbccddeeff0";
	
	BleAttributesUtil(){
		beacon_uuid_list_attributes.add(Nordic_BLE_QBeacon_Broadcast_UUID);
		services_complete_list_attributes.add(BLE_SERVICES_COMPLETE_LIST_UUID_CAR_IN);
		services_complete_list_attributes.add(BLE_SERVICE_SCAN_UUID_DM);
		
	}


	// 查找service UUID是否在列表中
	private boolean lookupServicesUUID(String uuid) {
		// indexOf relies on String.equals, so the device's UUID text must match the stored
		// lowercase strings exactly, case and hyphens included.
		return services_complete_list_attributes.indexOf(uuid) != -1;
	}
	
	
	// 查找beacon UUID是否在列表中
	private boolean lookupBeaconUUID(String  uuid){
		return beacon_uuid_list_attributes.indexOf(uuid) != -1;
	}

	
	// 判断是否为指定的BLE设备
	boolean checkSpecBleDevice(BleDevice bleDevice) {
		
		boolean flag = false ;
		
		// Beacons return from this branch directly; a null beacon UUID gives false.
		if (bleDevice.isBeacon){
			BleBeacon bleBeacon = (BleBeacon) bleDevice ;
			if (bleBeacon.beaconUUID != null){
				if (lookupBeaconUUID(bleBeacon.beaconUUID.toString())){
					return true;
				}
			}
			return false;
		}
		else{	
			BlePeripheral blePeripheral = (BlePeripheral) bleDevice ;
			if (blePeripheral.isConnectable){
				if (blePeripheral.serviceUUID != null  ) {
					flag =  lookupServicesUUID(blePeripheral.serviceUUID.toString());
				}
			}	
		}		
		return flag;
	}
	

	/***
	 * 判断蓝牙信号强度阀值：返回true 为高于该阀值的设备才会加入列表
	 * @param bleRssi
	 * @param threshold
	 */
	private boolean checkRssiThreshold(int bleRssi, int threshold) {
		// Comparison is strict. On model GT-N7102 the reading is raised by 8 first, so bleRssi -80
		// with threshold -75 becomes -72 and passes, while on other models -80 fails.
		boolean flag = false;
		int bsi;
		// Spec lack signal adjust
		if(Build.MODEL.equals("GT-N7102"))
			bsi = bleRssi + 8;
		else
			bsi = bleRssi;

		if (bsi > threshold) {
			flag = true;
		}
		return flag;
	}

}
