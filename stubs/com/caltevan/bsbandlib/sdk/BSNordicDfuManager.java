/*
 * Stand-in for BSNordicDfuManager, the bracelet SDK's closed update driver for Nordic chips: it
 * finds the band under its update-mode name and address; the transfer is BSDfuBaseManager's.
 */
package com.caltevan.bsbandlib.sdk;

import android.content.Context;

import java.io.File;

public class BSNordicDfuManager extends BSDfuBaseManager {
    private final String deviceName;
    private final String deviceAddress;

    private BSNordicDfuManager(Context context, File file, String deviceName, String deviceAddress) {
        super(context, file);
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
    }

    static BSNordicDfuManager create(Context context, File file, String deviceName, String deviceAddress) {
        return new BSNordicDfuManager(context, file, deviceName, deviceAddress);
    }
}
