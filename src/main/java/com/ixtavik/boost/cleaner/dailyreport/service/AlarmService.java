package com.ixtavik.boost.cleaner.dailyreport.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.TimeUntil;
import com.ixtavik.boost.cleaner.dailyreport.DailyReportActivity;
import com.ixtavik.boost.cleaner.dailyreport.utils.PreferUtils;

/**
 * Started by the home screen. Each start opens the daily report when it is switched on
 * (PhotoClearApplication.getIsShowDaily) and was not shown yet today, then asks the alarm
 * manager to start this service again a day later and stops.
 */
public class AlarmService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int today = TimeUntil.getNowTimeToInteger();
        if (PhotoClearApplication.getApplication().getIsShowDaily()
                && PreferUtils.getLastShowDailyReportTime(this) != today) {
            // Kept here as well, so a second start before the report is created opens nothing.
            PreferUtils.setLastShowDailyReportTime(this, today);
            Intent report = new Intent(this, DailyReportActivity.class);
            report.putExtra("from_daily", true);
            report.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(report);
        }

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent next = PendingIntent.getService(this, 0, new Intent(this, AlarmService.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, next);
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
