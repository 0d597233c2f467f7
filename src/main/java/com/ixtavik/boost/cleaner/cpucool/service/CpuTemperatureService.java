/*
 * A receiver registered in onCreate and removed in onDestroy copies each battery broadcast into
 * static fields of PhotoClearApplication. A hot reading calls showHotNotice, which checks and
 * updates the last-notice time kept by the application before posting. START_STICKY asks the
 * system to recreate the service after killing it.
 */
package com.ixtavik.boost.cleaner.cpucool.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.cpucool.CpuCoolActivity;

/**
 * Keeps PhotoClearApplication.myTemperature (tenths of a degree Celsius) and
 * PhotoClearApplication.level (percent) current from the battery broadcast, whose temperature the
 * app shows as the phone's. At 38 degrees or more it posts a notice that opens the CPU cooler, at
 * most once per NOTICE_INTERVAL.
 */
public class CpuTemperatureService extends Service {
    /**
     * Tenths of a degree, so 380 is 38.0 ℃.
     */
    private static final int HOT_TEMPERATURE = 380;
    /**
     * 60 × 60 × 1000 = 3,600,000 ms, one hour.
     */
    private static final long NOTICE_INTERVAL = 60 * 60 * 1000;
    /**
     * A fixed id, so a new notice replaces the previous one instead of stacking.
     */
    private static final int NOTICE_ID = 38;

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PhotoClearApplication.myTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // E.g. level 45 on scale 50 gives 45 × 100 / 50 = 90. A scale of 0 or less would break
            // the division, so the raw level is kept then.
            PhotoClearApplication.level = scale > 0 ? level * 100 / scale : level;
            if (PhotoClearApplication.myTemperature >= HOT_TEMPERATURE) {
                showHotNotice();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // ACTION_BATTERY_CHANGED is sticky, so the last value arrives right after registering.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void showHotNotice() {
        long now = System.currentTimeMillis();
        // A notice posted 59 minutes ago blocks this one; one posted 60 minutes ago does not.
        if (now - PhotoClearApplication.getApplication().getCpuLast38() < NOTICE_INTERVAL) {
            return;
        }
        PhotoClearApplication.getApplication().setCpuLast38(now);
        // E.g. 385 / 10.0 gives "38.5℃".
        String temperature = PhotoClearApplication.myTemperature / 10.0 + "℃";
        // With request code 0 and FLAG_UPDATE_CURRENT, every notice shares one PendingIntent.
        // Tapping opens the cooler, and setAutoCancel then removes the notice.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, CpuCoolActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_cpu_hot)
                .setContentTitle(getString(R.string.cpu_hot_title))
                .setContentText(getString(R.string.cpu_hot_msg, temperature))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTICE_ID, builder.build());
    }
}
