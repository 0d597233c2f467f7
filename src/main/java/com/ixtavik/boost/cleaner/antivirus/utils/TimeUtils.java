/*
 * Formats millisecond timestamps as clock and date text, and maps a yyyy-MM-dd string to a weekday
 * number where Monday is 1 and Sunday is 7. Each method builds its own SimpleDateFormat with the
 * default locale and time zone, so no formatter is shared between threads.
 */
package com.ixtavik.boost.cleaner.antivirus.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class TimeUtils {

    public static String getHHmmMMdd(long nowDate) {
        String timeString = "HH:mm MM/dd";
        SimpleDateFormat formatters = new SimpleDateFormat(timeString);//HH:mm MM/dd
        return formatters.format(nowDate);
    }

    public static String getHHmm(long nowDate) {
        String timeString = "HH:mm";
        SimpleDateFormat formatters = new SimpleDateFormat(timeString);//HH:mm
        return formatters.format(nowDate);
    }

    /**
     * The date line under the lock screen clock, e.g. "Monday, 03/05"; without the weekday when
     * withWeek is false.
     */
    public static String getNoChargeScreenOtherTime(boolean withWeek) {
        SimpleDateFormat formatters = new SimpleDateFormat(withWeek ? "EEEE, MM/dd" : "MM/dd");
        return formatters.format(System.currentTimeMillis());
    }

    /**
     * 判断是星期几
     *
     * @throws ParseException
     */
    public static int dayForWeek(String pTime) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getDefault());
        Calendar c = Calendar.getInstance();
        // parse throws ParseException when the text does not start with a yyyy-MM-dd date.
        c.setTime(format.parse(pTime));
        // Calendar numbers Sunday 1 through Saturday 7. Sunday becomes 7 and every other day drops
        // by one, so Monday (2) becomes 1.
        return c.get(Calendar.DAY_OF_WEEK) != 1 ? c.get(Calendar.DAY_OF_WEEK) - 1 : 7;
    }
}
