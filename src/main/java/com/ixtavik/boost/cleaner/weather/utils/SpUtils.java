/*
 * Thin wrappers over one private SharedPreferences file. Each put opens the file, writes a single
 * key and commits before returning, and each get returns the stored value or the caller's default.
 * Keys are chosen by callers, so a key must be read with the same type it was written with;
 * SharedPreferences throws ClassCastException otherwise.
 */
package com.ixtavik.boost.cleaner.weather.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store of the weather and reminder code (file "weather_sp"): the weather ball's 24 h
 * stamp, the one-time flag and the WhatsApp reminder day; PrivacyActivity keeps its click time here.
 */
public class SpUtils {

    public final static String SHARED_NAME = "weather_sp";

    public static void putLong(Context context, String key, long value) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        // commit writes to disk before returning, so the value outlasts the process even if it
        // dies right after the call.
        editor.commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        // A missing key yields only the default; the default is not written back.
        return preferences.getLong(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defValue);
    }
}
