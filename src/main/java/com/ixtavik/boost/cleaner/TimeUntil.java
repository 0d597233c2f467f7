/*
 * Static helpers that turn the current time, or a given millisecond time, into display strings and
 * yyyyMMdd values. They use the default locale and time zone.
 */
package com.ixtavik.boost.cleaner;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUntil {
    /**
     * 获取系统时间,用的短格式(HH:mm)
     */
    public static String formatTimeShort() {
        // Drops a leading zero, so 09:05 shows as 9:05.
        String timeStr = new SimpleDateFormat("HH:mm").format(System.currentTimeMillis());
        if (timeStr != null && timeStr.length() == 5 && timeStr.substring(0, 1).equals("0"))
            timeStr = timeStr.substring(1);
        return timeStr;
    }

    public static String GetStringDataWeek(Context context) {
        Calendar c = Calendar.getInstance();
        String iyear = String.valueOf(c.get(Calendar.YEAR));
        String imonth = String.valueOf(c.get(Calendar.MONTH) + 1);
        String iday = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        String iweek = String.valueOf(c.get(Calendar.DAY_OF_WEEK));

        // Calendar numbers Sunday as 1, so Sunday maps to week_7 and Monday (2) to week_1; only
        // the weekday name is returned.
        if ("1".equals(iweek)) {
            iweek = context.getString(R.string.week_7);
        } else if ("2".equals(iweek)) {
            iweek = context.getString(R.string.week_1);
        } else if ("3".equals(iweek)) {
            iweek = context.getString(R.string.week_2);
        } else if ("4".equals(iweek)) {
            iweek = context.getString(R.string.week_3);
        } else if ("5".equals(iweek)) {
            iweek = context.getString(R.string.week_4);
        } else if ("6".equals(iweek)) {
            iweek = context.getString(R.string.week_5);
        } else if ("7".equals(iweek)) {
            iweek = context.getString(R.string.week_6);
        }
        return iweek;
    }

    public static String GetStringDataDate() {
        Calendar c = Calendar.getInstance();
        String iyear = String.valueOf(c.get(Calendar.YEAR));
        String imonth = String.valueOf(c.get(Calendar.MONTH) + 1);
        String iday = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        // Pads to two digits, so March 7 gives "03/07".
        if (imonth.length() == 1) {
            imonth = "0" + imonth;
        }
        if (iday.length() == 1) {
            iday = "0" + iday;
        }
        return imonth + "/" + iday;
    }

    /**
     * 将时间格式化为整数
     *
     * @param time 时间（如long值类型time）
     * @return 如2015-10-15，将返回20151015
     */
    public static int formatTimeLongToInteger(long time) {
        // An eight-digit yyyyMMdd value fits in an int; 0 is returned if parsing fails.
        int timeInteger = 0;
        Date date = new Date(time);
        String timeString = new SimpleDateFormat("yyyyMMdd").format(date);
        try {
            timeInteger = Integer.parseInt(timeString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return timeInteger;
    }

    /**
     * Same result as formatTimeLongToInteger for the current time; an OutOfMemoryError is caught
     * and also yields 0.
     */
    public static int getNowTimeToInteger() {
        int timeInteger = 0;
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            String timeString = null;

            timeString = sdf.format(date);

            timeInteger = Integer.parseInt(timeString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {

        }
        return timeInteger;
    }

    /**
     * Formats a time as a yyyyMMdd string, e.g. 2015-10-15 gives "20151015".
     */
    public static String getTimeyyyyMMdd(long time) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(time));
    }

}
