package com.ixtavik.boost.cleaner.dailyreport.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The daily report's own store (file "daily_report"): the day (yyyyMMdd) it was last shown.
 */
public class PreferUtils {

    public final static String SHARED_NAME = "daily_report";
    public final static String LAST_SHOW_DAILY_REPORT_TIME = "last_show_daily_report_time";

    public static void setLastShowDailyReportTime(Context context, int day) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(LAST_SHOW_DAILY_REPORT_TIME, day);
        editor.commit();
    }

    /**
     * 0 when the report was never shown.
     */
    public static int getLastShowDailyReportTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(LAST_SHOW_DAILY_REPORT_TIME, 0);
    }
}
