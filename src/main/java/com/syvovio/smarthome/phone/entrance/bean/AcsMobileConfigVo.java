/*
 * Serializable per-phone configuration: brand, model and OS version strings, several integer
 * tuning values and a help text. The class only stores values and never reads or validates them,
 * so their ranges are set by whoever fills it.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import java.io.Serializable;

/**
 * 手机配置
 *
 */
public class AcsMobileConfigVo implements Serializable {

    /**
     * Kept fixed so serialized copies stay readable while the class changes compatibly.
     */
    private static final long serialVersionUID = 1L;

    private String mobileBand;

    private String mobileModel;

    private String osVerssion;

    private int scv;

    private int scanTimes;

    private int smoothValue;

    /**
     * Stored as an int rather than a boolean; no method here maps it to true or false, so callers
     * decide which values mean usable.
     */
    private int usable;

    private String useHelp;

    public int getSmoothValue() {
        return smoothValue;
    }

    public void setSmoothValue(int smoothValue) {
        this.smoothValue = smoothValue;
    }

    public String getMobileBand() {
        return mobileBand;
    }

    public void setMobileBand(String mobileBand) {
        this.mobileBand = mobileBand;
    }

    public String getMobileModel() {
        return mobileModel;
    }

    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }

    public String getOsVerssion() {
        return osVerssion;
    }

    public void setOsVerssion(String osVerssion) {
        this.osVerssion = osVerssion;
    }

    public int getScv() {
        return scv;
    }

    public void setScv(int scv) {
        this.scv = scv;
    }

    public int getScanTimes() {
        return scanTimes;
    }

    public void setScanTimes(int scanTimes) {
        this.scanTimes = scanTimes;
    }

    public String getUseHelp() {
        return useHelp;
    }

    public void setUseHelp(String useHelp) {
        this.useHelp = useHelp;
    }

    public int getUsable() {
        return usable;
    }

    public void setUsable(int usable) {
        this.usable = usable;
    }

}
