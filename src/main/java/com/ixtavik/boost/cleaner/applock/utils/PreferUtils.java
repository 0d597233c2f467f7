package com.ixtavik.boost.cleaner.applock.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app lock's store, the "applock" preferences file (PhotoClearApplication.spAppLock): the
 * pattern password, and one true entry per locked package name.
 */
public class PreferUtils {

    private static final String PATTERN_PASSWORD = "pattern_password";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences("applock", Context.MODE_PRIVATE);
    }

    /**
     * The pattern as the dot numbers drawn, e.g. "0148"; "" when none is set.
     */
    public static String getPatternPassword(Context context) {
        return getSp(context).getString(PATTERN_PASSWORD, "");
    }

    public static void setPatternPassword(Context context, String pattern) {
        getSp(context).edit().putString(PATTERN_PASSWORD, pattern).commit();
    }

    public static boolean isLocked(Context context, String packageName) {
        return getSp(context).getBoolean(packageName, false);
    }

    public static void setLocked(Context context, String packageName, boolean locked) {
        if (locked) {
            getSp(context).edit().putBoolean(packageName, true).commit();
        } else {
            getSp(context).edit().remove(packageName).commit();
        }
    }
}
