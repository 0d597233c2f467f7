/*
 * Each switch starts from the value stored in PhotoClearApplication and saves every change back
 * before acting on it. Turning the notification switch on builds the helper's bar and starts
 * LightDetectService. Turning it off tears the bar down and cancels notification 1100. The daily
 * switch only saves its flag.
 */
package com.ixtavik.boost.cleaner.controller;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;

import com.ixtavik.boost.cleaner.NotificationHelper;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.service.LightDetectService;

/**
 * Two switches: the notification (LightDetectService's persistent notification, plus the quick
 * toggle bar of NotificationHelper while the switch is on) and the daily report (AlarmService).
 */
public class SettingsActivity extends AppCompatActivity {

    private SwitchCompat mScNotification;
    private SwitchCompat mScDaily;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran just before.
        // The up arrow then behaves like the Back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final PhotoClearApplication app = PhotoClearApplication.getApplication();
        // the process's one helper, so killNotification runs on the instance that built the bar
        final NotificationHelper helper = app.getNotificationHelper();
        mScNotification = (SwitchCompat) findViewById(R.id.sw_notification);
        // The checked state is set before the listener is attached, so opening the screen neither
        // saves the flag nor starts the service.
        mScNotification.setChecked(app.getIsShowNoti());
        mScNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved first on both branches, so the stored choice follows the switch before any
                // notification work runs.
                app.saveIsShowNoti(isChecked);
                if (isChecked) {
                    helper.buildNotification();
                    // LightDetectService posts its persistent notification on each start
                    startService(new Intent(SettingsActivity.this, LightDetectService.class));
                } else {
                    // Off removes both parts: the helper's toggle bar, then whatever is posted
                    // under id 1100, cancelled directly by id.
                    helper.killNotification();
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1100);
                }
            }
        });
        mScDaily = (SwitchCompat) findViewById(R.id.sw_daily_report);
        mScDaily.setChecked(app.getIsShowDaily());
        mScDaily.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                app.saveIsShowDaily(isChecked);
            }
        });
    }
}
