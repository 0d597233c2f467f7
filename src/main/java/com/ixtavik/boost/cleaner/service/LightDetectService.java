/*
 * Runs as a long-lived background service that watches screen state, memory use and free storage,
 * and prompts the user through alert activities, notifications, a lock screen and a launcher
 * badge. onCreate registers three receivers (screen-on checks, network and time-tick fetches,
 * screen on/off lock screen), and onDestroy unregisters them. onStartCommand starts a one-second
 * timer for an evening notification and a repeating task that redraws the persistent notification
 * from the memory percentage. It also starts a one-second badge timer and a companion service. The
 * pacing of dialogs and notifications is kept as counts and timestamps through ShardUtils rather
 * than in fields, so it carries over from one screen-on to the next.
 */
package com.ixtavik.boost.cleaner.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.ixtavik.boost.cleaner.FloatWindowUtils;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.ShardUtils;
import com.ixtavik.boost.cleaner.clean.CleanUtils;
import com.ixtavik.boost.cleaner.clean.activity.BoostActivityNew;
import com.ixtavik.boost.cleaner.clean.activity.JunkActivityNew;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.clean.sdutils.SDCardInfo;
import com.ixtavik.boost.cleaner.clean.sdutils.StorageUtil;
import com.ixtavik.boost.cleaner.cleanphoto.entry.ChildPhoto;
import com.ixtavik.boost.cleaner.cleanphoto.photoutils.PhotoRepository;
import com.ixtavik.boost.cleaner.controller.MemoryAlertActivity;
import com.ixtavik.boost.cleaner.controller.StorageAlertActivity;
import com.ixtavik.boost.cleaner.cpucool.CpuCoolActivity;
import com.ixtavik.boost.cleaner.TimeUntil;
import com.ixtavik.boost.cleaner.filemanager.FileManagerActivity;
import com.ixtavik.boost.cleaner.lockscreen.activity.LockScreenActivity;
import com.ixtavik.boost.cleaner.lockscreen.net.OkHttpUtils;
import com.ixtavik.boost.cleaner.notificationmanager.utils.NotificationManagerUtils;
import com.ixtavik.boost.cleaner.receiver.MemNotifiClickReceiver;
import com.ixtavik.boost.cleaner.receiver.StoNotifiClickReceiver;
import com.ixtavik.boost.cleaner.view.CircleProgressView;
import com.ixtavik.boost.cleaner.weather.service.RemindService;
import com.ixtavik.boost.cleaner.weather.utils.SpUtils;
import com.ixtavik.boost.cleaner.whatsappclean.WhatsAppActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * A started service with no binding; onCreate creates the circleProgressView that realPreNotice
 * draws with, so onCreate has run before any start command uses it.
 */
public class LightDetectService extends Service {
    /**
     * Static so it can be set from outside; the repeating task in onStartCommand passes its
     * current value to showNotification on each run.
     */
    public static boolean isChangeFlag;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms; showNumberbar compares the time since getExitTime
     * against it.
     */
    public static final long FIRSH_INSTALL_ONEDAY = 24 * 60 * 60 * 1000;
    /**
     * The connectivity-change action that JsonReciver is registered for, alongside
     * ACTION_TIME_TICK.
     */
    public static String NET_WORK_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Memory-use threshold in percent: at 70 or more a screen-on may raise a memory alert, and
     * realPreNotice installs the listener that returns true.
     */
    private static final int MAX_ROM = 70;
    /**
     * Created lazily on the first screen on/off broadcast, then reused for the overlay-permission
     * check.
     */
    FloatWindowUtils floatWindowUtils;
    private Timer mWidgetTimerSecond;
    /**
     * Last bitmap rendered by realPreNotice, written from the repeating task started in
     * onStartCommand.
     */
    Bitmap noticeBitmap;
    /**
     * Set by showNumberbar; each start command replaces the reference with a newly created Timer.
     */
    Timer badgeTimer;
    /**
     * Registered in onCreate for ACTION_SCREEN_ON only; on each screen-on it decides whether
     * memory and storage pressure earn a full-screen alert, a notification or nothing.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // Compared with MAX_ROM below; the counts and times read next are the pacing state
                // that each alert branch writes back.
                int usedPercentValue = CleanUtils.getUsedPercentValue(LightDetectService.this);
                int _count = ShardUtils.getDialogMemoryCount(LightDetectService.this);
                long _lastTime = ShardUtils.getLastDialogMemoryTime(LightDetectService.this);

                boolean need = usedPercentValue >= MAX_ROM ? true : false;

                int count_s = ShardUtils.getDialogStorageCount(LightDetectService.this);
                long _last_s_Time = ShardUtils.getLastDialogStorageTime(LightDetectService.this);

                // When getSDCardInfo returns null, only the phone's own space counts; otherwise
                // free and total are both summed.
                SDCardInfo externalSpaceInfo = StorageUtil.getSDCardInfo();
                SDCardInfo phoneSpaceInfo = StorageUtil.getSystemSpaceInfo(context);
                long free = 0;
                long total = 0;
                if (externalSpaceInfo != null) {
                    free = externalSpaceInfo.free + phoneSpaceInfo.free;
                    total = externalSpaceInfo.total + phoneSpaceInfo.total;
                } else {
                    free = phoneSpaceInfo.free;
                    total = phoneSpaceInfo.total;
                }
                // Bytes become MiB through two integer divisions. For example, 157,286,400 bytes
                // gives 150, which is under 200, so needStorage is true without the percentage
                // test. With 5 GiB free of 64 GiB, freeMb is 5120 and passes the first test. Then
                // 5*100/64 in integer math is 7, which is under 10, so needStorage is still true.
                long freeMb = free / 1024 / 1024;
                // the percentage is only computed when enough megabytes are free
                boolean needStorage = freeMb < 200 || free * 100 / total < 10 ? true : false;

                // When both conditions hold, the memory dialog path is turned off and a memory
                // notification is posted further down without pacing. Storage still goes through
                // its own dialog pacing, so only the storage alert activity can open on that
                // screen-on.
                boolean isBoth = false;
                if (need == true && needStorage == true) {

                    isBoth = true;
                    need = false;
                    Log.e("两者检测", "同时满足");
                }

                // Skipped when isBoth has cleared need. With need true, at most one of the three
                // branches below runs, and with a gap of an hour or less none does.
                if (need) {
                    Log.e("内存检测 count = ", _count + "");
                    // 60 * 60 * 1000 = 3,600,000 ms. A dialog is shown only while the count is 0
                    // or 1. The first two qualifying screen-ons an hour apart get dialogs, and
                    // later ones get notifications until a gap of over a day resets the count.
                    if (System.currentTimeMillis() - _lastTime > 60 * 60 * 1000
                            && _count <= 1) {
                        Log.e("内存检测", "need 弹窗");
                        // The count rises only on the dialog path; the notification branch
                        // refreshes the time but leaves the count at 2 or more.
                        ShardUtils.setDialogMemoryCount(LightDetectService.this,
                                _count + 1);
                        ShardUtils.setDialogMemoryTime(LightDetectService.this,
                                System.currentTimeMillis());

                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // a service context rather than from an activity.
                        Intent memoryAlert = new Intent(LightDetectService.this,
                                MemoryAlertActivity.class);
                        memoryAlert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(memoryAlert);

                    } else if (System.currentTimeMillis() - _lastTime >
                            60 * 60 * 1000 && _count > 1
                            && System.currentTimeMillis() - _lastTime <= 24 * 60 * 60 * 1000) {
                        // Reached with a count of 2 or more and a gap between 1 and 24 hours;
                        // refreshing the time means the next notification needs another full hour.
                        Log.e("内存检测", "need 通知");
                        ShardUtils.setDialogMemoryTime(LightDetectService.this,
                                System.currentTimeMillis());
                        popMemoryNotifi();

                    } else if (System.currentTimeMillis() - _lastTime >
                            24 * 60 * 60 * 1000) {
                        // Reached only when the count is above 1, because a gap over 24 hours with
                        // a count of 0 or 1 already matched the first branch. The count restarts
                        // at 1 and a dialog is shown.
                        Log.e("内存检测", "间隔过长 reset");
                        ShardUtils.setDialogMemoryCount(LightDetectService.this, 0);
                        if (need) {
                            ShardUtils.setDialogMemoryTime(LightDetectService.this,
                                    System.currentTimeMillis());
                            ShardUtils.setDialogMemoryCount(LightDetectService.this,
                                    1);

                            Intent memoryAlert = new Intent(LightDetectService.this,
                                    MemoryAlertActivity.class);
                            memoryAlert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(memoryAlert);

                        }

                    }
                }

                // The memory time is refreshed here too, so after a combined case the next
                // memory-only screen-on measures its gap from this moment.
                if (isBoth == true) {
                    Log.e("内存检测 t", "need 通知");
                    ShardUtils.setDialogMemoryTime(LightDetectService.this,
                            System.currentTimeMillis());
                    popMemoryNotifi();
                }

                // Same pacing as memory, but with a separate storage count and time, so the two
                // alert kinds are limited independently. For example, count_s 2 with a 3-hour gap
                // gives a notification, while a 30-hour gap resets to 1 and opens
                // StorageAlertActivity.
                if (needStorage) {

                    Log.e("存储检测", "need 提醒");
                    Log.e("存储检测 _count = ", count_s + "");
                    if (System.currentTimeMillis() - _last_s_Time
                            > 60 * 60 * 1000 && count_s <= 1) {
                        Log.e("存储检测", "need 弹窗");
                        ShardUtils.setDialogStorageCount(LightDetectService.this,
                                count_s + 1);
                        ShardUtils.setDialogStorageTime(LightDetectService.this,
                                System.currentTimeMillis());

                        Intent storageAlert = new Intent(LightDetectService.this,
                                StorageAlertActivity.class);

                        storageAlert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(storageAlert);

                    } else if (System.currentTimeMillis() - _last_s_Time
                            > 60 * 60 * 1000 && count_s > 1
                            && System.currentTimeMillis() - _last_s_Time <= 24 * 60 * 60 * 1000) {
                        Log.e("存储检测", "need 通知");

                        ShardUtils.setDialogStorageTime(LightDetectService.this,
                                System.currentTimeMillis());
                        popStorageNotifi();

                    } else if (System.currentTimeMillis() - _last_s_Time
                            > 24 * 60 * 60 * 1000) {
                        Log.e("存储检测", "间隔过长 reset");
                        ShardUtils.setDialogStorageCount(LightDetectService.this
                                , 0);
                        if (needStorage) {
                            ShardUtils.setDialogStorageTime(LightDetectService.this,
                                    System.currentTimeMillis());
                            ShardUtils.setDialogStorageCount(LightDetectService.this,
                                    1);

                            Intent storageAlert = new Intent(LightDetectService.this,
                                    StorageAlertActivity.class);

                            storageAlert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(storageAlert);

                        }

                    }
                }

            } else {
                // Any other action sends finish_activity through LocalBroadcastManager, which
                // reaches only receivers registered with it inside this process.
                Intent finishIntent = new Intent("finish_activity");
                LocalBroadcastManager.getInstance(context).sendBroadcast
                        (finishIntent);
            }


        }
    };

    /**
     * Posts an auto-cancelling, vibrating notification with a custom layout; a tap is delivered as
     * a broadcast to MemNotifiClickReceiver. It uses id 0, the same id as the storage and evening
     * notifications, so whichever is posted last replaces the others.
     */
    private void popMemoryNotifi() {
        NotificationCompat.Builder mNotifyBuilder = new
                NotificationCompat.Builder(LightDetectService.this);
        mNotifyBuilder.setSmallIcon(R.drawable.tz_boost, 0);
        RemoteViews contentViews = new RemoteViews(getPackageName(), R.layout
                .notification_memory);
        mNotifyBuilder.setContent(contentViews);

        // 点击后执行的意图
        Intent intent = new Intent(LightDetectService.this, MemNotifiClickReceiver.class);
        // With request code 0 and flags 0, an existing PendingIntent matching this intent is
        // returned instead of a new one.
        PendingIntent pendIntent = PendingIntent.getBroadcast(LightDetectService.this, 0,
                intent, 0);

        mNotifyBuilder.setContentIntent(pendIntent).setTicker("Cleaner").setPriority(Notification.PRIORITY_MAX).setDefaults
                (Notification.DEFAULT_VIBRATE).setAutoCancel(true);

        NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyManager.notify(0, mNotifyBuilder.build());

    }

    /**
     * Storage counterpart of popMemoryNotifi, with a different layout, ticker and click receiver
     * but the same id 0.
     */
    private void popStorageNotifi() {
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(LightDetectService.this);
        mNotifyBuilder.setSmallIcon(R.drawable.tz_boost, 0);
        RemoteViews contentViews = new RemoteViews(getPackageName(), R.layout.notification_storage);
        mNotifyBuilder.setContent(contentViews);

        // 点击后执行的意图
        Intent intent = new Intent(LightDetectService.this, StoNotifiClickReceiver.class);
        PendingIntent pendIntent = PendingIntent.getBroadcast(LightDetectService.this, 0, intent, 0);

        mNotifyBuilder.setContentIntent(pendIntent).setTicker("SuperClean").setPriority(Notification.PRIORITY_MAX).setDefaults
                (Notification.DEFAULT_VIBRATE).setAutoCancel(true);

        NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyManager.notify(0, mNotifyBuilder.build());

    }

    /**
     * Created while the service object is built on the main thread, so the Runnables it posts run
     * on the main looper.
     */
    Handler handler = new Handler();
    /**
     * Returns null, so clients can only start this service, not bind to it.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each call creates new timers, a new repeating task and a new badge timer; mWidgetTimerSecond
     * and badgeTimer keep only the newest references.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        mWidgetTimerSecond = new Timer();
        // Calls showNotifi_WhatsApp every 1000 ms, starting at once, on the Timer's own thread.
        mWidgetTimerSecond.schedule(new TimerTask() {
            @Override
            public void run() {
                showNotifi_WhatsApp();
            }
        }, 0, 1000);

        initQiPaoService();
        // The first run happens on this new thread; postDelayed then repeats the same Runnable
        // every 500,000 ms (8 min 20 s) on the main thread through handler.
        new Thread(new Runnable() {
            public void run() {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    try {
                        // Exceptions from toggling the listener service are ignored, so the later
                        // steps of the run are still reached.
                        NotificationManagerUtils.toggleNotificationListenerService(LightDetectService.this);
                    } catch (Exception e) {

                    }
                }

                // Queued before the notification work, so the next run is already scheduled
                // whether or not that work completes.
                handler.postDelayed(this, 500000);
                // Redrawn only while the application's show-notification setting is on; for
                // example, 72% in use renders the bitmap with the listener returning true.
                if (PhotoClearApplication.getApplication().getIsShowNoti()) {
                    int usedPercentValue = CleanUtils.getUsedPercentValue(LightDetectService.this);

                    noticeBitmap = realPreNotice(usedPercentValue);
                    showNotification(noticeBitmap, isChangeFlag);
                }
            }
        }).start();

        // Starts the badge timer last; the return value comes from Service's default handling.
        showNumberbar();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Creates the progress view, registers the screen-on and network/time-tick receivers and the
     * lock-screen receiver, and records a photo date. onDestroy unregisters the three receivers
     * registered here.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        circleProgressView = new CircleProgressView(this);


        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);

        registerReceiver(mReceiver, filter);


        // The empty list is replaced at once; only the first element's date is saved, or 0 when
        // the repository returns nothing.
        List<ChildPhoto> chlidList = new ArrayList<ChildPhoto>();
        chlidList = PhotoRepository.getPhoto(this);
        Log.i("service", chlidList.size() + "childesize");
        if (chlidList.size() > 0) {
            Log.i("service", chlidList.get(0).getDate() + "childesize");
            PhotoClearApplication.getApplication().saveNewPhotoTime(chlidList.get(0).getDate());

        } else {
            PhotoClearApplication.getApplication().saveNewPhotoTime(0);

        }


        IntentFilter Jsonfilter = new IntentFilter();
        Jsonfilter.addAction(NET_WORK_CHANGE);
        Jsonfilter.addAction(Intent.ACTION_TIME_TICK);
        // One fetch runs immediately; later fetches come from JsonReciver.
        OkHttpUtils.getResult(this);
        registerReceiver(JsonReciver, Jsonfilter);

        registerLockScreenReciver();
    }

    private CircleProgressView circleProgressView;

    /**
     * Unregisters the three receivers registered in onCreate; unregistering a receiver that is not
     * registered throws IllegalArgumentException, so this has to match onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (JsonReciver != null) {
            unregisterReceiver(JsonReciver);
        }
        if (lockScreenReciver != null) {
            unregisterReceiver(lockScreenReciver);
        }
    }

    /**
     * ACTION_TIME_TICK arrives once a minute and reaches only receivers registered in code, so
     * while the service lives getResult runs about every minute, plus on each connectivity change.
     */
    private BroadcastReceiver JsonReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(NET_WORK_CHANGE) || action.equals(Intent.ACTION_TIME_TICK)) {
                OkHttpUtils.getResult(LightDetectService.this);
            }
        }
    };

    /**
     * Renders the circular progress for a memory percentage into a bitmap. The listener installed
     * first tells the view whether the value is at or over MAX_ROM: 70 gives true, 69 gives false.
     * setProgress then takes the percentage, and getBitmap returns the drawn result.
     */
    public Bitmap realPreNotice(int percent) {
        if (percent >= MAX_ROM) {
            circleProgressView.setLengthListener(new CircleProgressView.LengthComparisonListener() {
                @Override
                public boolean lenthChange(boolean lenthChange) {
                    return true;
                }
            });
        } else {
            circleProgressView.setLengthListener(new CircleProgressView.LengthComparisonListener() {
                @Override
                public boolean lenthChange(boolean lenthChange) {
                    return false;
                }
            });
        }

        circleProgressView.setProgress(percent);
        return circleProgressView.getBitmap();
    }


    /**
     * Posts the ongoing notification with id 1100, so each call replaces the previous one in
     * place. Five areas of the layout each open a different activity; their PendingIntents share
     * request code 0 but stay distinct because their target components differ. The bitmap is
     * applied only when it is not null, and any error while building or posting is swallowed.
     */
    public void showNotification(Bitmap bitmap, boolean isChangeFlag) {
        // 点击后执行的意图

        try {
            NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(PhotoClearApplication
                    .getApplication());

            mNotifyBuilder.setSmallIcon(R.drawable.clean, 0);
            RemoteViews contentViews = new RemoteViews(PhotoClearApplication.getApplication().getPackageName(), R.layout
                    .notification);
            contentViews.setOnClickPendingIntent(R.id.ll_no_icon, PendingIntent.getActivity(this, 0, new Intent(PhotoClearApplication
                    .getApplication(), SuperCleanActivity.class), 0));
            contentViews.setOnClickPendingIntent(R.id.ll_no_boost, PendingIntent.getActivity(this, 0, new Intent(PhotoClearApplication
                    .getApplication(), BoostActivityNew.class), 0));
            if (bitmap != null) {
                contentViews.setImageViewBitmap(R.id.rpb_no, bitmap);
            }
            contentViews.setOnClickPendingIntent(R.id.ll_no_clean, PendingIntent.getActivity(this, 0, new Intent(PhotoClearApplication
                    .getApplication(), JunkActivityNew.class), 0));
            contentViews.setOnClickPendingIntent(R.id.ll_no_cpu, PendingIntent.getActivity(this, 0, new Intent(PhotoClearApplication
                    .getApplication(), CpuCoolActivity.class), 0));
            contentViews.setOnClickPendingIntent(R.id.ll_no_file, PendingIntent.getActivity(this, 0, new Intent(PhotoClearApplication
                    .getApplication(), FileManagerActivity.class), 0));
            mNotifyBuilder.setPriority(Notification.PRIORITY_MAX);
            mNotifyBuilder.setContent(contentViews);
            mNotifyBuilder.setTicker(getResources().getString(R.string.app_name));
            Notification notification = mNotifyBuilder.build();
            // FLAG_NO_CLEAR keeps the notification when the user clears all notifications.
            notification.flags |= Notification.FLAG_NO_CLEAR;

            NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyManager.notify(1100, notification);
        } catch (OutOfMemoryError e) {

        } catch (ClassCastException e) {

        } catch (NullPointerException e) {

        } catch (Exception e) {

        }


    }

    /**
     * When the application's lock-screen setting is on, both screen off and screen on show the
     * lock screen. With overlay permission the lockWindowManager window is used, except for one
     * manufacturer string, which always gets LockScreenActivity; without permission the activity
     * is started instead. On screen on it may also advance the theme.
     */
    public BroadcastReceiver lockScreenReciver = new BroadcastReceiver() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) || intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // FloatWindowUtils needs a Context, so it is built on the first broadcast rather
                // than in a field initializer.
                if (floatWindowUtils == null) {
                    floatWindowUtils = new FloatWindowUtils(context);
                }
                if (PhotoClearApplication.getApplication().getIslockScreen()) {
                    if (floatWindowUtils.isCheckWindowPermission()) {
                        if ("Meizu".equals(Build.MANUFACTURER)) {//魅族
                            Intent lockIntent = new Intent(context, LockScreenActivity.class);
                            lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(lockIntent);
                        } else {
                            PhotoClearApplication.getApplication().lockWindowManager.showWindowView("lockscreen");
                        }
                    } else {
                        Intent lockIntent = new Intent(context, LockScreenActivity.class);
                        lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(lockIntent);
                    }
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                        System.out.println("LightDetectService.onReceive>>>>屏幕点亮");
                        if (PhotoClearApplication.getApplication().getHourLockScreen()) {
                            // Only with the hourly setting on and isExceedHours true is the
                            // selected theme replaced by getSelectNextTheme.
                            if (PhotoClearApplication.getApplication().isExceedHours(System.currentTimeMillis())) {
                                PhotoClearApplication.getApplication().setSelectTheme(PhotoClearApplication.getApplication().getSelectNextTheme());
                                System.out.println("LightDetectService.onReceive>>>>>>重新赋值"+PhotoClearApplication.getApplication().getSelectNextTheme());

                            }

                        }

                    }
                }

            }
        }
    };

    private void showLockScreen(Context context, Intent intent) {


    }

    /**
     * Registered from onCreate alongside mReceiver, which also handles ACTION_SCREEN_ON, so every
     * screen-on runs both the alert checks and the lock screen.
     */
    private void registerLockScreenReciver() {
        //注册广播接收器：
        IntentFilter lockfilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        lockfilter.addAction(Intent.ACTION_SCREEN_OFF);
        lockfilter.setPriority(1000);
        registerReceiver(lockScreenReciver, lockfilter);
    }

    /**
     * 收起通知栏
     * @param context
     */
    public static void collapsingNotification(Context context)  {
        // Looks up the status bar service by its string name and calls its hidden method by
        // reflection: collapse on API 16 and below, collapsePanels above that. A null service or
        // any reflection failure leaves the panel as it is.
        Object statusBarService = context.getSystemService("statusbar");
        if (statusBarService != null) {
            Method collapse = null;
            try {
                Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
                if (Build.VERSION.SDK_INT <= 16) {
                    collapse = statusBarManager.getMethod("collapse");
                } else {
                    collapse = statusBarManager.getMethod("collapsePanels");
                }
                collapse.setAccessible(true);
                collapse.invoke(statusBarService);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs on every start command; starting an already running service only delivers another start
     * command to it.
     */
    private void initQiPaoService() {
        startService(new Intent(LightDetectService.this, RemindService.class));
    }

    /**
     * Runs every second from mWidgetTimerSecond. It posts only when the application's install flag
     * is set, the hour is 22 or 23, and TimeUntil.getNowTimeToInteger() is above the value stored
     * under showWhatsNotifi (0 if never stored). Storing the current value after posting stops it
     * from posting again until that integer grows.
     */
    private void showNotifi_WhatsApp(){
        try {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (PhotoClearApplication.getApplication().isInstallWhatsApp &&
                    hour >= 22 &&
                    TimeUntil.getNowTimeToInteger() - SpUtils.getInt(this, "showWhatsNotifi", 0) > 0) {

                NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this);

                // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this intent before
                // creating the new one.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, WhatsAppActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
                // Reuses the memory notification layout and overwrites its title, text and icon;
                // id 0 below is shared with the memory and storage notifications.
                RemoteViews contentViews = new RemoteViews(getPackageName(), R.layout.notification_memory);
                contentViews.setTextViewText(R.id.tv_title, getString(R.string.whats_noti_title));
                contentViews.setTextViewText(R.id.tv_1, getString(R.string.whats_noti_msg));
                contentViews.setImageViewResource(R.id.iv_icon, R.drawable.whatsapp_notification);
                mNotifyBuilder.setContent(contentViews);

                // 点击后执行的意图
                mNotifyBuilder.setContentIntent(pendingIntent).setTicker(getResources().getString(R.string.whats_noti_ticker)).setPriority(Notification.PRIORITY_MAX).setAutoCancel(true);
                mNotifyBuilder.setSmallIcon(R.drawable.whatsapp_notification, 0);

                NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotifyManager.notify(0, mNotifyBuilder.build());
                SpUtils.putInt(this, "showWhatsNotifi", TimeUntil.getNowTimeToInteger());
            }
        }catch (OutOfMemoryError e){

        }
        }

    /**
     * 检测距上次打开app时间是否大于24h，大于就添加角标数字
     */
    private void showNumberbar(){
        // Every second it checks whether more than FIRSH_INSTALL_ONEDAY (86,400,000 ms) has passed
        // since getExitTime. For example, an exit 25 hours ago sets the launcher badge to 1, and
        // that call repeats each second while the condition holds.
        try {
            badgeTimer = new Timer();
            badgeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - PhotoClearApplication.getApplication().getExitTime()
                            > FIRSH_INSTALL_ONEDAY) {
                        ShortcutBadger.applyCount(LightDetectService.this, 1);
                    }
                }
            }, 0, 1000);
        }catch (OutOfMemoryError e){

        }

    }
}
