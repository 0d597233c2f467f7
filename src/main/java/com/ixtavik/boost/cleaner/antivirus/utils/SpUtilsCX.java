/*
 * Wraps the same antivirus_shared SharedPreferences file as SharedPreferencesUtils, adding two
 * fixed control settings and generic string, int and long accessors keyed by the caller. Each put
 * opens the file and saves with commit, and each get returns a fixed default when the key is
 * absent. A key must be written and read with one type, because SharedPreferences throws
 * ClassCastException when a getter meets a value of another type. Key names must not clash with
 * those used by SharedPreferencesUtils.
 */
package com.ixtavik.boost.cleaner.antivirus.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtilsCX {

    public final static String SHARED_NAME = "antivirus_shared";

    interface Shared_Name_cx {
        String SHOW_EQUAL_BOOLEAN = "show_equal_boolean";
        String SHOW_EQUAL_INT = "show_equal_int";
    }

    public static void putControlBoolean(Context context, boolean isShow) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Shared_Name_cx.SHOW_EQUAL_BOOLEAN, isShow);
        editor.commit();
    }

    /**
     * Defaults to true, unlike the boolean getters in SharedPreferencesUtils, so an unset flag
     * reads as on. The initial assignment is always overwritten by the stored or default value.
     */
    public static boolean getControlBoolean(Context context) {
        boolean isShow = true;
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND);
        isShow = preferences.getBoolean(Shared_Name_cx.SHOW_EQUAL_BOOLEAN, true);
        return isShow;
    }


    public static void putControlInt(Context context, int index) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(Shared_Name_cx.SHOW_EQUAL_INT, index);
        editor.commit();
    }

    /**
     * Gives 0 when unset, the same as a stored 0.
     */
    public static int getControlInt(Context context) {
        int index = 0;
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND);
        index = preferences.getInt(Shared_Name_cx.SHOW_EQUAL_INT, 0);
        return index;
    }

    //String
    public static void putString(String key, Context context, String value) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns an empty string rather than null for a missing key, so callers cannot tell an unset
     * key from a stored empty string.
     */
    public static String getString(String key, Context context) {
        String index = "";
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND);
        index = preferences.getString(key, "");
        return index;
    }

    //int
    public static void putInt(String key, Context context, int value) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * A missing key reads as 0, the same as a stored 0.
     */
    public static int getInt(String key, Context context) {
        int index = 0;
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND);
        index = preferences.getInt(key, 0);
        return index;
    }

    //存储
    public static void setLastScanTime(Context context, String lastTimeFormat,String key) {
        // Stores the formatted text under the caller's key. Reading that same key with
        // getLastScanTimeLong would throw ClassCastException, so the long time needs a separate
        // key.
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, lastTimeFormat);
        editor.commit();
    }

    //获取
    public static long getLastScanTimeLong(Context context,String key) {
        // The default is the time of this call, so an unset key reads as just now: an elapsed-time
        // check of now minus the result gives about 0 instead of a large gap.
        long lastTimelong =System.currentTimeMillis();
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND);
        return preferences.getLong(key, lastTimelong);
    }

    public static void putLong(String key, Context context, long value) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Unlike getLastScanTimeLong, a missing key here gives 0.
     */
    public static long getLong(String key, Context context) {
        long index = 0;
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_APPEND);
        index = preferences.getLong(key, 0);
        return index;
    }

}
