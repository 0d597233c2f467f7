/*
 * Stores per-feature int values in the private SharedPreferences file named by NAME, one key per
 * feature, through static setter and getter pairs. Each setter writes a single int and commits
 * synchronously, and each getter returns 0 for a key never written. The generic setLastTime and
 * getLastTime take the key from the caller. Passing a string equal to a private key, such as
 * "junk", therefore reads or writes the same slot as the matching named pair.
 */
package com.ixtavik.boost.cleaner.superUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShardUtilsSuper {
    /**
     * Public and not final, so reassigning it sends every later read and write to another
     * preferences file; values stored under the old name stay there.
     */
    public static String NAME = "DAILYREPORT";
    private static String JUNK_KEY = "junk";
    private static String CPU_KEY = "cpu";
    private static String FILE_KEY = "file";
    private static String WHATS_KEY = "whats";
    private static String PHOTO_KEY = "photo";
    private static String NET_WORK = "network";

    public static void setLastTime(Context context, int time, String KEY) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // commit writes to disk on the calling thread and returns a success flag, which is ignored
        // here.
        edit.putInt(KEY, time);
        edit.commit();
    }

    /**
     * Any key is accepted; if that key already holds a non-int value, getInt throws
     * ClassCastException.
     */
    public static int getLastTime(Context context,String KEY) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(KEY, 0);
    }

    public static void setLastJunkTime(Context context, int time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(JUNK_KEY, time);
        edit.commit();
    }

    /**
     * Returns 0 before the first setLastJunkTime, so callers cannot tell a stored 0 from a value
     * never set; the other getters behave the same.
     */
    public static int getLastJunkTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(JUNK_KEY, 0);
    }

    public static void setLastCpuTime(Context context,int time){
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(CPU_KEY, time);
        edit.commit();
    }
    public static int getLastCpuTime(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(CPU_KEY,0);
    }

    public static void setLastFileTime(Context context,int time){
        SharedPreferences sharedPreferences=context.getSharedPreferences(NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putInt(FILE_KEY,time);
        edit.commit();
    }
    public static  int getLastFileTime(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences(NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getInt(FILE_KEY,0);
    }

    public static void setLastWhatsTime(Context context,int time){
        SharedPreferences sharedPreferences=context.getSharedPreferences(NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putInt(WHATS_KEY,time);
        edit.commit();

    }
    public static int getLastWhatsTime(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences(NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getInt(WHATS_KEY,0);
    }

    public static void setLastPhotoTime(Context context,int time){
        SharedPreferences sharedPreferences=context.getSharedPreferences(NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putInt(PHOTO_KEY,time);
        edit.commit();
    }
    public static int getLastPhotoTime(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences(NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getInt(PHOTO_KEY,0);
    }

    /**
     * Stored under the key "network", which shares the file with the other feature keys.
     */
    public static void setLastNetWorkTime(Context context,int time){
        SharedPreferences sharedPreferences=context.getSharedPreferences(NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putInt(NET_WORK,time);
        edit.commit();
    }
    public static int getLastNetWorkTime(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences(NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getInt(NET_WORK,0);
    }

}
