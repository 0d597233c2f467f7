/*
 * Keeps ad-related values in the application's default SharedPreferences: the ad config string, a
 * first-run install timestamp, and the interval and last time used for refreshing the ad config. A
 * lazily created singleton fronts the instance methods, but the backing preferences field is
 * static and only init fills it, so every getter and setter, static ones included, needs init to
 * have run first. Writes use apply, so they are queued to disk asynchronously while reads see the
 * new value at once.
 */
package com.elnetro.adloadhelper.utils;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AdSharedPreferenceHelper {


    private static AdSharedPreferenceHelper adSharedPreferenceHelper;


    public static final AdSharedPreferenceHelper getInstance() {
        // 双重加锁
        if (adSharedPreferenceHelper == null) {
            // Locks on String.class as a shared monitor; the second null check inside the lock
            // stops two threads that both passed the first check from each creating an instance.
            synchronized (String.class) {
                if (adSharedPreferenceHelper == null) {
                    adSharedPreferenceHelper = new AdSharedPreferenceHelper();
                }
            }
        }
        return adSharedPreferenceHelper;
    }
    private static SharedPreferences preferences;

    //存储广告配置表
    private final String ADCONFIGSTRING = "ad_config_string";

    //存储app安装的时间
    private final String INSTALLTIME = "ad_install_time";

    //计时配置表的时间
    private static final String UPDATE_AD_CONFIG_OUT_INTERVAL = "update_ad_config_out_Interval";
    private static final String UPDATE_AD_CONFIG_LAST_TIME = "update_ad_config_last_time";

    public void init(Application application) {
        preferences = PreferenceManager.getDefaultSharedPreferences(application);

        // The timestamp is written only when the key is absent, so later init calls keep the first
        // recorded time; getInstalltime returns 0 until init has run once.
        if (!preferences.contains(INSTALLTIME)) {
            setInstalltime();
        }
    }

    public void setInstalltime() {
        preferences.edit().putLong(INSTALLTIME, System.currentTimeMillis()).apply();
    }

    public long getInstalltime() {
        return preferences.getLong(INSTALLTIME, 0L);
    }


    public String getAdConfigString(){
        return preferences.getString(ADCONFIGSTRING,null);
    }
    public void setAdConfigString(String adconfigString){
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(ADCONFIGSTRING,adconfigString);
        edit.apply();
    }


    /**
     * 获取updateAdConfig的间隔时间
     */

    public static long getUpdateAdConfigInterval() {
        // When no interval has been stored, the default is 1000 * 60 * 60 * 2 = 7,200,000 ms,
        // which is two hours.
        return preferences.getLong(UPDATE_AD_CONFIG_OUT_INTERVAL, 1000 * 60 * 60 * 2);
    }

    public static void setUpdateAdConfigInterval(long UpdateAdConfigOutInterval) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(UPDATE_AD_CONFIG_OUT_INTERVAL, UpdateAdConfigOutInterval);
        edit.apply();
    }

    public static long getUpdateAdConfigLastTime() {
        return preferences.getLong(UPDATE_AD_CONFIG_LAST_TIME, 0L);
    }

    public static void setUpdateAdConfigLastTime(long UpdateAdConfigLastTime) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(UPDATE_AD_CONFIG_LAST_TIME, UpdateAdConfigLastTime);
        edit.apply();
    }

}
