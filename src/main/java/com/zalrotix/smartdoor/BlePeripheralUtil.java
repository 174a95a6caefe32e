/*
 * Keeps an in-memory list of peripherals. updateBlePeripheralInfo merges a sighting into the entry
 * that isEqual matches, or appends it, and refreshes rssi, name and upTime. removeDeadDevice
 * prunes entries that isRecent rejects, and checkInBeaconArea is true whenever the list is
 * non-empty.
 */
package com.zalrotix.smartdoor;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class BlePeripheralUtil  {



    private List<BlePeripheral> mBlePeripherals = null;



    BlePeripheralUtil() {

        mBlePeripherals = new ArrayList<>();

    }

    boolean checkInBeaconArea() {

        return mBlePeripherals.size() > 0;
    }

    void removeAllDevice(){
        mBlePeripherals.clear();
    }

    void removeDeadDevice() {
        Iterator<BlePeripheral> iterator = mBlePeripherals.iterator();
        while(iterator.hasNext())  {
            BlePeripheral peripheral = iterator.next();
            if (!peripheral.isRecent()) {
                iterator.remove();
            }
        }
    }

    void updateBlePeripheralInfo(BlePeripheral info) {
        int size = mBlePeripherals.size();
        BlePeripheral inList = null;
        for (int i = 0; i < size; i++) {
            if (mBlePeripherals.get(i).isEqual(info)) {
                inList = mBlePeripherals.get(i);
                break;
            }
        }
        if (inList == null) {
            mBlePeripherals.add(info);
            inList = info;
        }

        // A newly appended info is the same object, so these assignments copy onto itself; an
        // existing entry keeps its old name when the sighting's name is null.
        inList.rssi = info.rssi;

        if (info.name != null)
            inList.name = info.name;

        inList.upTime = SystemClock.elapsedRealtime();

    }


}
