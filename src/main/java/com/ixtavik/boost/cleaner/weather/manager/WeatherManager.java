package com.ixtavik.boost.cleaner.weather.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elnetro.adloadhelper.utils.AdUtils;
import com.ixtavik.boost.cleaner.weather.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Fetches the current weather of a position from the weather server and keeps the last answer
 * (in memory and in SharedPreferencesUtils). The server URL is the "weather_url" entry of the
 * "server_urls" preferences; it is asked as URL?lat=..&lon=.. and answers
 * {"id": 2950159, "name": "Berlin", "temp": 18.5, "condition": "Clouds"} (temp in °C). Unset, the
 * URL is empty and no request is made, as with the empty city URLs of MyLocationManager.
 */
public class WeatherManager {
    public static final String SERVER_URLS = "server_urls";
    public static final String WEATHER_URL = "weather_url";

    private static WeatherManager instance;
    private CurrentWeather mCurrentWeather;
    private OnWeatherListener mListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static class CurrentWeather {
        public int id;
        public String name;
        public double temp;
        public String condition;
        /** local id the weather was asked for (the located city) */
        public int cityId;
        /** when the answer arrived, ms */
        public long updateTime;
    }

    public interface OnWeatherListener {
        void onWeather(CurrentWeather weather);
    }

    public static synchronized WeatherManager getInstance() {
        if (instance == null) {
            instance = new WeatherManager();
        }
        return instance;
    }

    /**
     * Called on the main thread after each new answer; null to stop.
     */
    public void setOnWeatherListener(OnWeatherListener listener) {
        mListener = listener;
    }

    /**
     * The last weather kept, read back from the preferences after a restart; null when none.
     */
    public CurrentWeather getCurrentWeather(Context context) {
        if (mCurrentWeather == null) {
            try {
                mCurrentWeather = new Gson().fromJson(SharedPreferencesUtils.getCurrentWeather(context), CurrentWeather.class);
            } catch (JsonSyntaxException e) {
            }
        }
        return mCurrentWeather;
    }

    /**
     * Asks for the weather at lat/lon and keeps it under cityId with the city name given (the
     * server's own name when city is empty). isRefresh marks a refresh of the kept city, which
     * also stamps the refresh time.
     */
    public void RequestCurrentWeather(double lat, double lon, final Context context, final boolean isRefresh,
                                      final int cityId, final String city) {
        String url = context.getSharedPreferences(SERVER_URLS, Context.MODE_PRIVATE)
                .getString(WEATHER_URL, "") + "?lat=" + lat + "&lon=" + lon;
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            Log.e("WeatherManager", "no weather url", e);
            return;
        }
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("WeatherManager", "request failed", e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    return;
                }
                final CurrentWeather weather;
                try {
                    weather = new Gson().fromJson(body, CurrentWeather.class);
                } catch (JsonSyntaxException e) {
                    return;
                }
                if (weather == null) {
                    return;
                }
                if (city != null && city.length() > 0) {
                    weather.name = city;
                }
                weather.cityId = cityId;
                weather.updateTime = System.currentTimeMillis();
                SharedPreferencesUtils.saveCurrentWeather(context, new Gson().toJson(weather));
                if (isRefresh) {
                    SharedPreferencesUtils.setRefreshTime(context, weather.updateTime);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCurrentWeather = weather;
                        if (mListener != null) {
                            mListener.onWeather(weather);
                        }
                    }
                });
            }
        });
    }

    /**
     * Refreshes the weather of the city with the position and name stored when it was located.
     * Does nothing without a network or before the first fix.
     */
    public static void updateDate(Context context, int cityId) {
        if (!AdUtils.isNetWorkAvailable(context) || !SharedPreferencesUtils.hasAutoLocationData(context)) {
            return;
        }
        getInstance().RequestCurrentWeather(SharedPreferencesUtils.getAutoLocationLat(context),
                SharedPreferencesUtils.getAutoLocationLon(context), context, true, cityId,
                SharedPreferencesUtils.getCityName(context));
    }
}
