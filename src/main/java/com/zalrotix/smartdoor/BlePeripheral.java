/*
 * Device record adding name, service UUID, connectable flag and uuid16 fields; isSpecific always
 * returns true.
 */
package com.zalrotix.smartdoor;

import java.util.UUID;

public class BlePeripheral extends BleDevice {

    volatile String name;
    UUID serviceUUID;
    boolean isConnectable = false;


    String uuid16;
    @Override
    public boolean isSpecific() {
        return true;
    }
}
