/*
 * Reads the hour of day or the minute of the hour from an epoch-millisecond timestamp, using a new
 * Calendar in the default time zone on each call.
 */
package com.caltevan.bsbandlib.sleepalgo;

import java.util.Calendar;

public class TimeUtil {
    public static int getHourOfDay(long time) {
        return getCalendarField(time, Calendar.HOUR_OF_DAY);
    }

    public static int getMinuteOfHour(long time) {
        return getCalendarField(time, Calendar.MINUTE);
    }

    private static int getCalendarField(long time, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(field);
    }

}
