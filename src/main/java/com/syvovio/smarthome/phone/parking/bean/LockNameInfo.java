/*
 * Holds one car lock's code, display name and auto flag, plus runtime-only connection state:
 * whether it is connected, the CarLockDevice handle and a pending action string. The three
 * transient fields are skipped by default Java serialization, so only code, name and auto flag are
 * meant to persist. setConnected(false) also drops the device handle, so callers must set the
 * device again after each reconnect.
 */
package com.syvovio.smarthome.phone.parking.bean;

import com.zalrotix.smartdoor.CarLockDevice;

public class LockNameInfo {
    private String lockCode;
    private String lockName;
    private boolean isAuto=false;
    /**
     * Kept together with lockDevice: once this goes false the device reference is cleared.
     */
    private transient boolean isConnected = false;
    private transient CarLockDevice lockDevice;
    private transient String waitAction;
    public LockNameInfo(String lockCode){
        this.lockCode = lockCode;
    }

    public String getLockName() {
        return lockName;
    }

    public void setLockName(String lockName) {
        this.lockName = lockName;
    }

    public String getLockCode() {
        return lockCode;
    }

    public void setLockCode(String lockCode) {
        this.lockCode = lockCode;
    }

    public boolean isAuto() {
        return isAuto;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
        // Clearing the handle on disconnect keeps getLockDevice from returning a device for a lock
        // that is no longer connected.
        if (!isConnected) {
            lockDevice = null;
        }
    }

    public CarLockDevice getLockDevice() {
        return lockDevice;
    }

    public void setLockDevice(CarLockDevice lockDevice) {
        this.lockDevice = lockDevice;
    }

    public String getWaitAction() {
        return waitAction;
    }

    public void setWaitAction(String waitAction) {
        this.waitAction = waitAction;
    }
}
