/*
 * Holds one pairing of a beacon UUID string with a gate code string, set and read through plain
 * accessors.
 */
package com.syvovio.smarthome.phone.bracelet.bean;

public class AuthData {
    String beaconUUID;
    String gateCode;

    public String getBeaconUUID() {
        return beaconUUID;
    }

    public void setBeaconUUID(String beaconUUID) {
        this.beaconUUID = beaconUUID;
    }

    public String getGateCode() {
        return gateCode;
    }

    public void setGateCode(String gateCode) {
        this.gateCode = gateCode;
    }
}
