/*
 * Wraps a single day value as a string, given to the constructor and replaceable through the
 * setter.
 */
package com.syvovio.smarthome.phone.bracelet.bean;

/**
 * 时间
 */
public class DayDataModel {
    private String Day;

    public DayDataModel(String day) {
        Day = day;
    }

    public String getDay() {
        return Day;
    }

    public void setDay(String day) {
        Day = day;
    }
}
