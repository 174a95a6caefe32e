/*
 * Holds a city's code, name and listing letter. A city can be built empty and filled through
 * setters, or given all three values at once.
 */
package com.syvovio.smarthome.phone.community.bean;

import java.io.Serializable;

/**
 * A city the app serves.
 */
public class Citys implements Serializable {
    private String cityCode;
    private String cityName;
    /** the letter the city is listed under */
    private String cityAlpha;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityAlpha() {
        return cityAlpha;
    }

    public void setCityAlpha(String cityAlpha) {
        this.cityAlpha = cityAlpha;
    }

    /**
     * Leaves every field null until a setter is called.
     */
    public Citys() {
    }

    /**
     * Takes the values in the order code, name, letter; all three are strings, so swapped
     * arguments compile and silently fill the wrong fields.
     */
    public Citys(String cityCode, String cityName, String cityAlpha) {
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.cityAlpha = cityAlpha;
    }
}
