/*
 * Day-based time helpers that work in the device's default time zone.
 */
package com.ixtavik.boost.cleaner.weather.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUntil {

    /**
     * 将时间格式化为yyyyMMdd, e.g. 2015-10-15 gives "20151015" (default time zone).
     */
    public static String getYYYYMMdd(long time) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(time));
    }

    /**
     * 07:00:00.000 of the day that time falls on.
     */
    public static long getSevenHourTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 7);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Keeps the date and moves the clock to 07:00. For example, 18:30 gives 07:00 earlier that
        // same day, and 05:00 gives 07:00 later that day.
        return calendar.getTimeInMillis();
    }
}
