/*
 * Reads and writes the weather module's settings in one private SharedPreferences file, each value
 * under a key from Shared_Name. Every setter opens the file, puts one value (or both coordinates
 * together) and commits. Each getter supplies its own default for a missing key. The position,
 * city name and id written after a fix are what WeatherManager.updateDate reads back to refresh
 * the weather, and the stored weather JSON is what WeatherManager.getCurrentWeather parses after a
 * restart.
 */
package com.ixtavik.boost.cleaner.weather.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Weather settings and state (file "weather"): the located position, city and id, the kept
 * current weather, refresh times and the floating ball's show and click times.
 */
public class SharedPreferencesUtils {

    /**
     * SpUtils uses a separate file, so keys here and there never collide.
     */
    public final static String SHARED_NAME = "weather";

    /**
     * These strings are the names on disk; renaming one leaves the old value stored but
     * unreachable.
     */
    interface Shared_Name {
        String IS_FIRST_OPEN_APP = "is_first_open_app";
        String AUTO_LOCATION = "auto_location";
        String AUTO_LOCATION_LAT = "auto_location_lat";
        String AUTO_LOCATION_LON = "auto_location_lon";
        String AUTO_LOCATION_CITY_ID = "auto_location_city_id";
        String CITY_NAME = "city_name";
        String REFRESH_TIME = "refresh_time";
        String AUTO_REFRESH_TIME = "auto_refresh_time";
        String CURRENT_WEATHER = "current_weather";
        String SHOW_FLOAT_TIME = "show_float_time";
        String BALL_CLICK_TIME = "ball_click_time";
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Nothing in the app sets this flag, so it stays false and every fix is looked up.
     */
    public static boolean getIsFirstOpenApp(Context context) {
        return getSp(context).getBoolean(Shared_Name.IS_FIRST_OPEN_APP, false);
    }

    public static void setAutoLocation(Context context, boolean isAuto) {
        getSp(context).edit().putBoolean(Shared_Name.AUTO_LOCATION, isAuto).commit();
    }

    /**
     * Doubles are kept as their raw long bits, so no precision is lost.
     */
    public static void setAutoLocationData(Context context, double lat, double lon) {
        // Both coordinates go in one commit, so they are written as a pair and hasAutoLocationData
        // can test for latitude alone.
        getSp(context).edit()
                .putLong(Shared_Name.AUTO_LOCATION_LAT, Double.doubleToRawLongBits(lat))
                .putLong(Shared_Name.AUTO_LOCATION_LON, Double.doubleToRawLongBits(lon))
                .commit();
    }

    /**
     * True from the first setAutoLocationData onward; nothing here removes the key.
     */
    public static boolean hasAutoLocationData(Context context) {
        return getSp(context).contains(Shared_Name.AUTO_LOCATION_LAT);
    }

    public static double getAutoLocationLat(Context context) {
        // Unset, the stored long defaults to 0, whose bits read back as 0.0; updateDate checks
        // hasAutoLocationData first for this reason.
        return Double.longBitsToDouble(getSp(context).getLong(Shared_Name.AUTO_LOCATION_LAT, 0));
    }

    public static double getAutoLocationLon(Context context) {
        return Double.longBitsToDouble(getSp(context).getLong(Shared_Name.AUTO_LOCATION_LON, 0));
    }

    public static void setAutoLocationCityId(Context context, int cityId) {
        getSp(context).edit().putInt(Shared_Name.AUTO_LOCATION_CITY_ID, cityId).commit();
    }

    /**
     * The city the weather is shown for is the located one.
     */
    public static int getNeedShowCityId(Context context) {
        // -1 until setAutoLocationCityId runs, which lets a caller tell "no located city yet" from
        // a real id.
        return getSp(context).getInt(Shared_Name.AUTO_LOCATION_CITY_ID, -1);
    }

    public static void saveCityName(Context context, String cityName) {
        getSp(context).edit().putString(Shared_Name.CITY_NAME, cityName).commit();
    }

    public static String getCityName(Context context) {
        // Empty until saved; WeatherManager treats an empty name as absent and keeps the server's
        // name instead.
        return getSp(context).getString(Shared_Name.CITY_NAME, "");
    }

    public static void setRefreshTime(Context context, long time) {
        getSp(context).edit().putLong(Shared_Name.REFRESH_TIME, time).commit();
    }

    /**
     * Interval of the automatic weather refresh in ms; 0 (the default) means none.
     */
    public static long getAutoRefreshTime(Context context) {
        return getSp(context).getLong(Shared_Name.AUTO_REFRESH_TIME, 0);
    }

    public static void saveCurrentWeather(Context context, String json) {
        getSp(context).edit().putString(Shared_Name.CURRENT_WEATHER, json).commit();
    }

    public static String getCurrentWeather(Context context) {
        // Empty string when no weather has been saved yet; otherwise it holds the Gson JSON of a
        // WeatherManager.CurrentWeather.
        return getSp(context).getString(Shared_Name.CURRENT_WEATHER, "");
    }

    public static void setShowFloatTime(Context context, long time) {
        getSp(context).edit().putLong(Shared_Name.SHOW_FLOAT_TIME, time).commit();
    }

    public static long getShowFloatTime(Context context) {
        return getSp(context).getLong(Shared_Name.SHOW_FLOAT_TIME, 0);
    }

    public static void setBallClickTime(Context context, long time) {
        getSp(context).edit().putLong(Shared_Name.BALL_CLICK_TIME, time).commit();
    }

    public static long getBallClickTime(Context context) {
        // Defaults to -1, unlike getShowFloatTime's 0, so "never stored" differs from any stored
        // time.
        return getSp(context).getLong(Shared_Name.BALL_CLICK_TIME, -1);
    }
}
