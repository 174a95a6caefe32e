/*
 * Holds one day's weather using the weather service's own field names. Every value is kept as a
 * string, so temperatures must be parsed before any arithmetic.
 */
package com.syvovio.smarthome.phone.bean;

/**
 * 一天的天气：日期、星期、城市、天气编号与描述、最高/最低/当前温度（天气接口的字段名）。
 */
public class WeatherInfo implements java.io.Serializable {

    /**
     * days holds the date text and week holds the weekday, both unparsed.
     */
    private String days;
    private String week;
    private String citynm;
    private String weatid;
    private String weather;
    /**
     * The underscore names follow the service's field names, and the getters and setters keep
     * them.
     */
    private String temp_high;
    private String temp_low;
    private String temp_curr;

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getCitynm() {
        return citynm;
    }

    public void setCitynm(String citynm) {
        this.citynm = citynm;
    }

    public String getWeatid() {
        return weatid;
    }

    public void setWeatid(String weatid) {
        this.weatid = weatid;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTemp_high() {
        return temp_high;
    }

    public void setTemp_high(String temp_high) {
        this.temp_high = temp_high;
    }

    public String getTemp_low() {
        return temp_low;
    }

    public void setTemp_low(String temp_low) {
        this.temp_low = temp_low;
    }

    public String getTemp_curr() {
        return temp_curr;
    }

    public void setTemp_curr(String temp_curr) {
        this.temp_curr = temp_curr;
    }
}
