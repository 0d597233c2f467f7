/*
 * Reads and writes app settings in the SharedPreferences file named antivirus_shared: a last-scan
 * time both as text and as a long, several boolean flags and an int count. Every method opens the
 * same file by name, and every setter saves with commit, whose success flag is discarded.
 * SpUtilsCX uses the same file name, so keys written by either class are visible to both and must
 * not be reused with a different value type.
 */
package com.ixtavik.boost.cleaner.antivirus.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    public final static String SHARED_NAME = "antivirus_shared";

    /**
     * Key names for the first three settings. The later methods use inline literal keys, which
     * must stay spelled the same in each getter and setter pair.
     */
    interface Shared_Name {
        String LAST_SCAN_TIME_FORMAT = "last_clean_time";
        String LAST_SCAN_TIME_LONG = "last_clean_time_long";
        String SHOW_FIVE_DIALOG = "show_five_dialog";
    }


    public static String getLastScanTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND);
        // Returns null until setLastScanTime has stored a value.
        return preferences.getString(Shared_Name.LAST_SCAN_TIME_FORMAT, null);
    }


    public static void setLastScanTime(Context context, String lastTimeFormat) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Shared_Name.LAST_SCAN_TIME_FORMAT, lastTimeFormat);
        // commit writes synchronously before returning, blocking the calling thread for the disk
        // write.
        editor.commit();
    }

    public static long getLastScanTimeLong(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND);
        // Defaults to 0 when unset, so an elapsed-time check such as now minus this value yields
        // the full epoch milliseconds and reads as a very old scan.
        return preferences.getLong(Shared_Name.LAST_SCAN_TIME_LONG, 0);
    }

    public static void setLastScanTimeLong(Context context, long lastTimeLong) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(Shared_Name.LAST_SCAN_TIME_LONG, lastTimeLong);
        editor.commit();
    }

    public static boolean hasShowFiveDialog(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND);
        // False until setShowFiveDialog(true) has run.
        return preferences.getBoolean(Shared_Name.SHOW_FIVE_DIALOG, false);
    }


    public static void setShowFiveDialog(Context context, boolean isShow) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Shared_Name.SHOW_FIVE_DIALOG, isShow);
        editor.commit();
    }

    // 是否扫描到木马病毒
    public static void setIsVirusBoolean(Context context, boolean isVirus) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = preferences.edit();
        // The ISVIRUS key exists only as a literal here and in getIsVirusBoolean, so both must
        // match.
        editor.putBoolean("ISVIRUS", isVirus);
        editor.commit();
    }


    public static boolean getIsVirusBoolean(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND);
        // Defaults to false when nothing has been stored.
        return preferences.getBoolean("ISVIRUS", false);
    }


    // 是否勾选防卸载
    public static void setIsAntiUninstall(Context context, boolean isUnisall) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("ISANTIUNINSTALL", isUnisall);
        editor.commit();
    }


    public static boolean getIsAntiUninstall(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND);
        return preferences.getBoolean("ISANTIUNINSTALL", false);
    }


    //防卸载的数量
    public static void setAntiNum(Context context, int antiNum) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored as an int, so reading ISANTINUM with any getter other than getInt throws
        // ClassCastException.
        editor.putInt("ISANTINUM", antiNum);
        editor.commit();
    }


    public static int getAntiNum(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND);
        // Gives 0 when no count has been saved.
        return preferences.getInt("ISANTINUM", 0);
    }

}
