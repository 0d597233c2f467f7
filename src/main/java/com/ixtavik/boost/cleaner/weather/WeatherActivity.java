/*
 * Weather screen with three ways in for data. It shows the kept weather at once, registers a
 * listener on the WeatherManager singleton for new answers, and starts MyLocationManager once a
 * location permission is held. mTvState shows the locating or no-permission text and is hidden
 * when weather arrives. onDestroy clears the listener and stops location updates.
 */
package com.ixtavik.boost.cleaner.weather;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.weather.manager.MyLocationManager;
import com.ixtavik.boost.cleaner.weather.manager.WeatherManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Current weather of the located city: shows the kept weather at once, locates the phone
 * (MyLocationManager, which has WeatherManager fetch the weather) and shows each new answer.
 */
public class WeatherActivity extends AppCompatActivity {
    /**
     * Request code that onRequestPermissionsResult matches to recognise this screen's location
     * request.
     */
    private static final int REQUEST_LOCATION = 1;
    private TextView mTvState;
    private TextView mTvCity;
    private TextView mTvTemp;
    private TextView mTvCondition;
    private TextView mTvUpdate;
    private MyLocationManager mLocationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_weather);
        toolbar.setTitle(R.string.weather_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTvState = (TextView) findViewById(R.id.tv_weather_state);
        mTvCity = (TextView) findViewById(R.id.tv_weather_city);
        mTvTemp = (TextView) findViewById(R.id.tv_weather_temp);
        mTvCondition = (TextView) findViewById(R.id.tv_weather_condition);
        mTvUpdate = (TextView) findViewById(R.id.tv_weather_update);

        // Null when nothing is kept yet; showWeather then shows the locating text.
        showWeather(WeatherManager.getInstance().getCurrentWeather(this));
        // The singleton holds this listener until onDestroy sets it back to null; without that it
        // would keep the finished activity.
        WeatherManager.getInstance().setOnWeatherListener(new WeatherManager.OnWeatherListener() {
            @Override
            public void onWeather(WeatherManager.CurrentWeather weather) {
                showWeather(weather);
            }
        });

        mLocationManager = new MyLocationManager(this);
        // Either fine or coarse location is enough to start locating.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.start();
        } else {
            // Both permissions are asked for in one request, and the answer arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION) {
            // Starts locating if any of the two permissions was granted. An empty result array, as
            // with an interrupted request, falls through to the no-permission message.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    mLocationManager.start();
                    return;
                }
            }
            // Made visible again because cached weather may already have hidden it.
            mTvState.setVisibility(View.VISIBLE);
            mTvState.setText(R.string.weather_no_permission);
        }
    }

    private void showWeather(WeatherManager.CurrentWeather weather) {
        if (weather == null) {
            // Leaves the visibility as it is, so the text appears only if the state view has not
            // been hidden yet.
            mTvState.setText(R.string.weather_locating);
            return;
        }
        mTvState.setVisibility(View.GONE);
        mTvCity.setText(weather.name);
        // The "0.#" pattern drops a trailing zero and keeps at most one decimal: 21.0 gives "21"
        // and 21.46 gives "21.5".
        mTvTemp.setText(getString(R.string.weather_temp, new DecimalFormat("0.#").format(weather.temp)));
        mTvCondition.setText(weather.condition);
        // updateTime is taken as epoch milliseconds and shown as month/day and clock time in the
        // device's time zone.
        mTvUpdate.setText(getString(R.string.weather_update_time,
                new SimpleDateFormat("MM/dd HH:mm").format(new Date(weather.updateTime))));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener first means a late answer from the singleton no longer reaches
        // this activity's views.
        WeatherManager.getInstance().setOnWeatherListener(null);
        mLocationManager.stop();
    }
}
