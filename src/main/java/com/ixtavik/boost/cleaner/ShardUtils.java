/*
 * Every accessor opens the same private file through getSp and reads with a default of 0, so an
 * unset count, time or install day reads as 0. Setters use commit, which writes synchronously and
 * returns after the value is stored, so a get right after a set sees it; on the main thread each
 * setter blocks for that write. The version code has a setter but no getter here.
 */
package com.ixtavik.boost.cleaner;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide values kept in the private "shard" preferences file: the version code, the first
 * install day (yyyyMMdd int), the memory and storage alert counts and times, and the last memory
 * and junk clean times. The getLast…Time getters read the keys their set…Time setters write.
 */
public class ShardUtils {
    /**
     * Public and not final; if this name changes, every value stored under the old file reads back
     * as 0.
     */
    public static String NAME = "shard";
    /**
     * These strings are the stored key names; renaming one leaves the value saved under the old
     * key unread, so its getter returns 0.
     */
    private static String VERSION_CODE = "version_code";
    private static String FIRST_INSTALL_TIME = "first_install_time";
    private static String DIALOG_MEMORY_COUNT = "dialog_memory_count";
    private static String DIALOG_MEMORY_TIME = "dialog_memory_time";
    private static String DIALOG_STORAGE_COUNT = "dialog_storage_count";
    private static String DIALOG_STORAGE_TIME = "dialog_storage_time";
    private static String LAST_CLEAN_MEMORY_TIME = "last_clean_memory_time";
    private static String LAST_CLEAN_JUNK_TIME = "last_clean_junk_time";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setVersionCode(Context context, int versionCode) {
        getSp(context).edit().putInt(VERSION_CODE, versionCode).commit();
    }

    /**
     * True until a first install day has been stored, that is on the first start.
     */
    public static boolean isFirst(Context context) {
        // Relies on 0 never being a real yyyyMMdd day: a stored 20240101-style value makes this
        // false, while storing 0 would make it true again.
        return getFirstInstallTime(context) == 0;
    }

    public static void setFirstInstallTime(Context context, int time) {
        getSp(context).edit().putInt(FIRST_INSTALL_TIME, time).commit();
    }

    /**
     * 0 until setFirstInstallTime has been called.
     */
    public static int getFirstInstallTime(Context context) {
        return getSp(context).getInt(FIRST_INSTALL_TIME, 0);
    }

    public static int getDialogMemoryCount(Context context) {
        return getSp(context).getInt(DIALOG_MEMORY_COUNT, 0);
    }

    public static void setDialogMemoryCount(Context context, int count) {
        getSp(context).edit().putInt(DIALOG_MEMORY_COUNT, count).commit();
    }

    /**
     * 0 when no memory alert time has been stored yet.
     */
    public static long getLastDialogMemoryTime(Context context) {
        return getSp(context).getLong(DIALOG_MEMORY_TIME, 0);
    }

    public static void setDialogMemoryTime(Context context, long time) {
        getSp(context).edit().putLong(DIALOG_MEMORY_TIME, time).commit();
    }

    public static int getDialogStorageCount(Context context) {
        return getSp(context).getInt(DIALOG_STORAGE_COUNT, 0);
    }

    public static void setDialogStorageCount(Context context, int count) {
        getSp(context).edit().putInt(DIALOG_STORAGE_COUNT, count).commit();
    }

    /**
     * 0 when no storage alert time has been stored yet.
     */
    public static long getLastDialogStorageTime(Context context) {
        return getSp(context).getLong(DIALOG_STORAGE_TIME, 0);
    }

    public static void setDialogStorageTime(Context context, long time) {
        getSp(context).edit().putLong(DIALOG_STORAGE_TIME, time).commit();
    }

    /**
     * 0 until setLastCleanMemoryTime has run once.
     */
    public static long getLastCleanMemoryTime(Context context) {
        return getSp(context).getLong(LAST_CLEAN_MEMORY_TIME, 0);
    }

    public static void setLastCleanMemoryTime(Context context, long time) {
        getSp(context).edit().putLong(LAST_CLEAN_MEMORY_TIME, time).commit();
    }

    /**
     * 0 until setLastCleanJunkTime has run once.
     */
    public static long getLastCleanJunkTime(Context context) {
        return getSp(context).getLong(LAST_CLEAN_JUNK_TIME, 0);
    }

    public static void setLastCleanJunkTime(Context context, long time) {
        getSp(context).edit().putLong(LAST_CLEAN_JUNK_TIME, time).commit();
    }
}
