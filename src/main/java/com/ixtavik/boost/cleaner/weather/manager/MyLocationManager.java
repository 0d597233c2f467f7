/*
 * Receives network-provider location fixes, stores the coordinates, and on later launches turns
 * them into a city name through one of two server lookups chosen by the device language, then asks
 * WeatherManager for current weather. start registers this object as its own listener once a
 * location permission is granted, and each fix arrives in onLocationChanged. That method calls
 * stop to unregister after it stores a first-launch fix or sends a lookup. If no network provider
 * exists, or a fix is judged invalid, the handler shows a locate-failure toast after 3 s. Lookup
 * callbacks run on OkHttp's worker thread and write their results to shared preferences.
 */
package com.ixtavik.boost.cleaner.weather.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.weather.entity.CityANDIdBean;
import com.ixtavik.boost.cleaner.weather.entity.CityNameBean;
import com.elnetro.adloadhelper.utils.AdUtils;
import com.ixtavik.boost.cleaner.weather.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MyLocationManager implements LocationListener {
    private Context context;
    private LocationManager locationManager;
    /**
     * MIN_TIME (1000 ms) and MIN_DISTANCE (10 m) go to requestLocationUpdates as the shortest
     * interval and smallest move between two updates.
     */
    private static final long MIN_TIME = 1000L;
    private static final float MIN_DISTANCE = 10f;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * construct it on a thread that has one, such as the main thread. Message 0 shows the toast;
     * message 1, sent beside it, falls to default and does nothing.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(context, R.string.locate_fail, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    public MyLocationManager(Context context) {
        this.context = context;
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // First-launch branch: it only stores the coordinates and unregisters, with no city
            // lookup and no weather request.
            if (SharedPreferencesUtils.getIsFirstOpenApp(context)) {
                if (location != null) {
                    //获取经度
                    double longtitude = location.getLongitude();
                    double latitude = location.getLatitude();
                    Log.e("longtitude", longtitude + "");
                    Log.e("latitude", latitude + "");
                    SharedPreferencesUtils.setAutoLocationData(context, latitude, longtitude);
                }
                // stop runs here even when location is null, so any single callback in this branch
                // ends updates.
                stop();
            } else {
                if (location != null) {
                    final double longtitude = location.getLongitude();
                    final double latitude = location.getLatitude();
                    Log.e("longtitude", longtitude + "");
                    Log.e("latitude", latitude + "");
                    SharedPreferencesUtils.setAutoLocationData(context, latitude, longtitude);
                    // The latitude is compared through its string form; a match is treated as a
                    // failed fix, which turns auto-location off and queues the 3 s toast without
                    // calling stop.
                    if ((location.getLatitude() + "").equals("4.9E-324")) {
                        SharedPreferencesUtils.setAutoLocation(context, false);
                        mhandler.sendEmptyMessageDelayed(0, 3000);
                        mhandler.sendEmptyMessageDelayed(1, 5000);
                    } else {
                        // With no network, nothing is requested and stop is not called, so updates
                        // keep arriving and each later fix tries again.
                        if (AdUtils.isNetWorkAvailable(context)) {
                            if ("en".equals(Locale.getDefault().getLanguage())) {
                                // Base URLs come from the "server_urls" preferences with an empty
                                // default. For lat 40.7, lon -74.0 this branch appends
                                // "?lat=40.7&lon=-74.0", while the other branch appends
                                // "?latlng=40.7,-74.0".
                                String url = context.getSharedPreferences("server_urls", Context.MODE_PRIVATE).getString("city_url", "") + "?lat=" + latitude + "&lon=" + longtitude;
                                new OkHttpClient().newCall(new Request.Builder()
                                        .url(url)
                                        .build()).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Request request, IOException e) {

                                    }

                                    @Override
                                    public void onResponse(Response response) throws IOException {
                                        // string() consumes the body, so it is read once into a
                                        // local and both logged and parsed from there.
                                        String body = response.body().string();
                                        Log.e("current_location", body);
                                        Gson gson = new Gson();
                                        try {
                                            // The response is expected to be JSON carrying a name
                                            // and an id. On malformed JSON the JsonSyntaxException
                                            // is swallowed, and the previously saved city stays.
                                            CityANDIdBean bean = gson.fromJson(body, CityANDIdBean.class);
                                            if (bean != null) {
                                                String cityName = bean.getName();
                                                int cityId = bean.getId();
                                                SharedPreferencesUtils.saveCityName(context, cityName);
                                                SharedPreferencesUtils.setAutoLocationCityId(context, cityId);
                                                // latitude and longtitude are the final locals
                                                // captured from the fix, so the weather request uses
                                                // the same coordinates that were sent to the lookup.
                                                WeatherManager.getInstance().RequestCurrentWeather(latitude, longtitude, context, false, 5, cityName);
                                                SharedPreferencesUtils.getIsFirstOpenApp(context);
                                            }
                                        } catch (JsonSyntaxException e) {

                                        }

                                    }
                                });
                            } else {
                                String url = context.getSharedPreferences("server_urls", Context.MODE_PRIVATE).getString("city_name_url", "") + "?latlng=" + latitude + "," + longtitude;
                                new OkHttpClient().newCall(new Request.Builder()
                                        .url(url)
                                        .build()).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Request request, IOException e) {

                                    }

                                    @Override
                                    public void onResponse(Response response) throws IOException {
                                        Gson gson = new Gson();
                                        try {
                                            // The city is the short name of the third address
                                            // component of the first result. Fewer than three
                                            // components means nothing is saved, and the city id
                                            // is stored as a fixed 5 in this path.
                                            CityNameBean bean = gson.fromJson(response.body().string(), CityNameBean.class);
                                            if (bean != null & bean.getResults().size() > 0) {
                                                List<CityNameBean.ResultsBean.AddressComponentsBean> list = bean.getResults().get(0).getAddress_components();
                                                if (list.size() > 2) {
                                                    String cityName = list.get(2).getShort_name();
                                                    SharedPreferencesUtils.saveCityName(context, cityName);
                                                    SharedPreferencesUtils.setAutoLocationCityId(context, 5);
                                                    WeatherManager.getInstance().RequestCurrentWeather(latitude, longtitude, context, false, 5, cityName);
                                                    SharedPreferencesUtils.getIsFirstOpenApp(context);
                                                }
                                            }
                                        } catch (IllegalStateException | JsonSyntaxException e) {
                                        }
                                    }
                                });
                            }
                            // stop and the refresh stamp run right after the call is enqueued,
                            // before any response, so the stamp records when the request was sent,
                            // not whether it succeeded.
                            stop();
                            SharedPreferencesUtils.setRefreshTime(context, System.currentTimeMillis());
                        }

                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * 当GPS状态发生改变时调用
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    /**
     * GPS禁用时触发
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * 启动定位
     */
    public void start() {
        //获取定位管理器
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without either location permission nothing is registered and no toast is shown. A
        // SecurityException from the provider call is swallowed the same way.
        try {
            if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
                Log.i("正在定位", "正在定位");
                //绑定监听，有4个参数
                //参数1，设备：NETWORK_PROVIDER
                //参数2，位置信息更新最短时间间隔
                //参数3，位置变化最小距离
                //参数4，监听
                if (ActivityCompat.checkSelfPermission(PhotoClearApplication.getApplication().getApplicationContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(PhotoClearApplication.getApplication().getApplicationContext(),
                                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            MIN_TIME, MIN_DISTANCE, this);
                }
            } else {
                // No network provider: the failure toast appears after 3 s; the message 1 at 5 s
                // only reaches the default case.
                mhandler.sendEmptyMessageDelayed(0, 3000);
                mhandler.sendEmptyMessageDelayed(1, 5000);
            }
        } catch (SecurityException e) {
        }

    }


    /**
     * 停止定位
     */
    public void stop() {
        // The null check lets stop be called before start or more than once; clearing the field
        // makes the next start fetch the manager again.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }

    }

}
