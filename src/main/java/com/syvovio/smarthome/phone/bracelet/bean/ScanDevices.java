/*
 * Holds the SmartBraceletDevice list from a scan. The list stays null until setSmartBands is
 * called.
 */
package com.syvovio.smarthome.phone.bracelet.bean;

import java.util.List;

public class ScanDevices {
    List<SmartBraceletDevice> SmartBands;

    public List<SmartBraceletDevice> getSmartBands() {
        return SmartBands;
    }

    public void setSmartBands(List<SmartBraceletDevice> smartBands) {
        SmartBands = smartBands;
    }
}
