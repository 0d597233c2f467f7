package com.ixtavik.boost.cleaner.controller;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;

import com.ixtavik.boost.cleaner.NotificationHelper;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;

/**
 * Two switches: the notification (LightDetectService's persistent notification, plus the quick
 * toggle bar of NotificationHelper while the switch is on) and the daily report (AlarmService).
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Kept across screens: the quick toggle notification and its receiver outlive this activity,
     * and killNotification must run on the instance that built them.
     */
    private static NotificationHelper sNotificationHelper;

    private SwitchCompat mScNotification;
    private SwitchCompat mScDaily;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (sNotificationHelper == null) {
            sNotificationHelper = new NotificationHelper(getApplicationContext());
        }
        final PhotoClearApplication app = PhotoClearApplication.getApplication();
        mScNotification = (SwitchCompat) findViewById(R.id.sw_notification);
        mScNotification.setChecked(app.getIsShowNoti());
        mScNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                app.saveIsShowNoti(isChecked);
                if (isChecked) {
                    sNotificationHelper.buildNotification();
                } else {
                    sNotificationHelper.killNotification();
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
