package com.ixtavik.boost.cleaner.applock.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.ixtavik.boost.cleaner.applock.activity.AppLockSettingActivity;
import com.ixtavik.boost.cleaner.applock.utils.PreferUtils;

import java.util.List;

/**
 * App lock watcher, started by PhotoClearApplication. Once a second it reads which app is in
 * front; when a locked app comes to the front (and a pattern is set) it opens
 * AppLockSettingActivity's pattern entry for that app.
 */
public class LockScreenService extends Service {

    private static final long CHECK_INTERVAL = 1000;

    /**
     * The locked app whose pattern was just entered; it stays open until another app comes to the
     * front. Set by AppLockSettingActivity.
     */
    public static String unlockedPackage;

    private final Handler mHandler = new Handler();
    private String mLastPackage;

    private final Runnable mCheckTask = new Runnable() {
        @Override
        public void run() {
            checkTopApp();
            mHandler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler.post(mCheckTask);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mCheckTask);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Acts only when the app in front changes, so the entry screen is opened once per arrival.
     */
    private void checkTopApp() {
        String top = getTopPackage();
        if (top == null || top.equals(mLastPackage)) {
            return;
        }
        mLastPackage = top;
        if (top.equals(getPackageName()) || top.equals(unlockedPackage)) {
            return;
        }
        unlockedPackage = null;
        if (PreferUtils.isLocked(this, top) && !"".equals(PreferUtils.getPatternPassword(this))) {
            Intent intent = new Intent(this, AppLockSettingActivity.class);
            intent.putExtra(AppLockSettingActivity.EXTRA_LOCK_PACKAGE, top);
            // A task of its own, so finishing the entry screen shows the locked app again.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
        }
    }

    /**
     * The package of the app last brought to the front: from the usage events of the last minute
     * on Android 5 and later (needs usage access), from the running tasks before. Null if unknown.
     */
    private String getTopPackage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager manager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            long now = System.currentTimeMillis();
            UsageEvents events = manager.queryEvents(now - 60 * 1000, now);
            UsageEvents.Event event = new UsageEvents.Event();
            String top = null;
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    top = event.getPackageName();
                }
            }
            return top;
        }
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity.getPackageName();
    }
}
