/*
 * Pairs a month string with its list of DayDataModel entries. The list stays null until setDays is
 * called.
 */
package com.syvovio.smarthome.phone.bracelet.bean;

import java.util.List;

/**
 * 时间
 */
public class MonthDataModel {
    private String  Month;
    private List<DayDataModel> Days;

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public List<DayDataModel> getDays() {
        return Days;
    }

    public void setDays(List<DayDataModel> days) {
        Days = days;
    }
}
