/*
 * Tests set memory and storage with device, start LightDetectService with the intent the home
 * screen gave it through startMonitor, and fire ACTION_SCREEN_ON through screenOn to see which
 * alert activity the service opens. Gates kept in ShardUtils are moved by hand to reach the next
 * stage: memory opens its dialog twice an hour apart and then posts notification 0 instead.
 * tapNotification checks notification 0's layout, sends its content intent, cancels it so the next
 * null check sees only new posts, and returns the screen it opened. stopTimers cancels the
 * service's two Timers, read by reflection, before destroying it.
 */
package com.ixtavik.boost.cleaner.service;

import static com.ixtavik.boost.cleaner.AppDriver.notification;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.ShardUtils;
import com.ixtavik.boost.cleaner.clean.activity.BoostActivityNew;
import com.ixtavik.boost.cleaner.clean.activity.JunkActivityNew;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.controller.MemoryAlertActivity;
import com.ixtavik.boost.cleaner.controller.StorageAlertActivity;
import com.ixtavik.boost.cleaner.cpucool.CpuCoolActivity;
import com.ixtavik.boost.cleaner.filemanager.FileManagerActivity;
import com.ixtavik.boost.cleaner.weather.service.RemindService;
import com.ixtavik.boost.cleaner.whatsappclean.WhatsAppActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.SimpleTimeZone;
import java.util.Timer;
import java.util.TimeZone;

/** The monitor the home screen starts: alerts, their notifications, the persistent bar, the reminder. */
@RunWith(RobolectricTestRunner.class)
public class LightDetectServiceTest {
    /**
     * Setting a stored alert time 2 * HOUR back puts it past the one-hour gap, so the next
     * screen-on may alert again.
     */
    private static final long HOUR = 60 * 60 * 1000;
    /**
     * Kept in a field so that stopTimers can reach the running service and its timers.
     */
    private ServiceController<LightDetectService> service;

    @After
    public void stopTimers() {
        if (service != null) {
            // onStartCommand's one-second timers are never cancelled by the service itself
            ((Timer) ReflectionHelpers.getField(service.get(), "mWidgetTimerSecond")).cancel();
            ((Timer) ReflectionHelpers.getField(service.get(), "badgeTimer")).cancel();
            service.destroy();
        }
    }

    @Test
    public void highMemoryOpensAlertTwiceAnHourApartThenNotifiesAndTapOpensBoost() throws Exception {
        // 80 means 20 MB free of 100 MB of memory, while storage is half free, so only the memory
        // alert applies.
        device(80, 1000000, 500000);
        startMonitor();
        Context context = AppDriver.context();

        assertEquals(MemoryAlertActivity.class.getName(), screenOn());
        Intent boost = AppDriver.tap(AppDriver.open(new Intent(context, MemoryAlertActivity.class)), R.id.bt_clean);
        assertEquals(BoostActivityNew.class.getName(), boost.getComponent().getClassName());

        assertNull("again within the hour", screenOn());
        assertNull(notification(0));
        // Moving the memory dialog time back opens the second dialog; doing it again reaches the
        // third hit, which becomes a notification.
        ShardUtils.setDialogMemoryTime(context, System.currentTimeMillis() - 2 * HOUR);
        assertEquals(MemoryAlertActivity.class.getName(), screenOn());

        ShardUtils.setDialogMemoryTime(context, System.currentTimeMillis() - 2 * HOUR);
        assertNull("the third hit is a notification", screenOn());
        assertEquals(BoostActivityNew.class.getName(), tapNotification(R.layout.notification_memory));
    }

    @Test
    public void storageLowUnder200MbOrTenPercentAndBothLowGoStraightToTheMemoryNotification() throws Exception {
        device(69, 1000000, 25000); // memory just under 70 %, about 98 MB free
        startMonitor();
        assertEquals(StorageAlertActivity.class.getName(), screenOn());
        assertNull("69 % memory raises nothing", notification(0));
        // A count of 2 with the time two hours back makes the next storage hit post a notification
        // that opens JunkActivityNew instead of a dialog.
        ShardUtils.setDialogStorageCount(AppDriver.context(), 2);
        ShardUtils.setDialogStorageTime(AppDriver.context(), System.currentTimeMillis() - 2 * HOUR);
        assertNull(screenOn());
        assertEquals(JunkActivityNew.class.getName(), tapNotification(R.layout.notification_storage));

        // Zeroing the count and time restarts the storage gates, so the next case shows the dialog
        // again on the percentage rule alone.
        ShardUtils.setDialogStorageCount(AppDriver.context(), 0);
        ShardUtils.setDialogStorageTime(AppDriver.context(), 0);
        device(50, 10000000, 250000); // about 1 GB free, but 2.5 % of the volume
        assertEquals(StorageAlertActivity.class.getName(), screenOn());

        device(70, 1000000, 25000); // both low: no memory dialog, its notification at once
        // The storage time is set to now, so storage cannot alert here and only the memory side's
        // immediate notification is checked.
        ShardUtils.setDialogStorageTime(AppDriver.context(), System.currentTimeMillis());
        assertNull(screenOn());
        assertEquals(BoostActivityNew.class.getName(), tapNotification(R.layout.notification_memory));
    }

    @Test
    public void persistentNotificationShowsTheRingAndItsFiveButtonsOpenTheirScreens() throws Exception {
        device(80, 1000000, 500000);
        startMonitor();
        // The persistent notification, id 1100, comes from the service's timers, so the test polls
        // for it instead of idling once.
        AppDriver.waitFor("the persistent notification", () -> notification(1100) != null);
        Context context = AppDriver.context();
        // Applying the RemoteViews inflates real views, so the ring bitmap can be read and the
        // five buttons' click intents performed.
        View bar = notification(1100).contentView.apply(context, new FrameLayout(context));
        ImageView ring = (ImageView) bar.findViewById(R.id.rpb_no);
        assertNotNull(((BitmapDrawable) ring.getDrawable()).getBitmap());

        int[] buttons = {R.id.ll_no_icon, R.id.ll_no_boost, R.id.ll_no_clean, R.id.ll_no_cpu, R.id.ll_no_file};
        Class<?>[] screens = {SuperCleanActivity.class, BoostActivityNew.class, JunkActivityNew.class,
                CpuCoolActivity.class, FileManagerActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Clearing before each click makes opened() return only the screen started by that
            // button.
            shadowOf(PhotoClearApplication.getApplication()).clearNextStartedActivities();
            bar.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), opened());
        }
        assertNotNull("RemindService is started", AppDriver.startedService(RemindService.class));
    }

    @Test
    public void whatsAppReminderAfterTenAtNightOnceADayOpensTheWhatsAppCleaner() throws Exception {
        device(40, 1000000, 500000);
        AppDriver.installApp("com.whatsapp", new byte[]{1});
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now 22 h
        long utcHour = System.currentTimeMillis() / HOUR % 24;
        TimeZone.setDefault(new SimpleTimeZone((int) ((22 - utcHour) * HOUR), "late"));
        try {
            startMonitor();
            AppDriver.waitFor("the WhatsApp reminder", () -> notification(0) != null);
            assertEquals(WhatsAppActivity.class.getName(), tapNotification(R.layout.notification_memory));
            // The 1.5 s sleep lets the one-second timer run again, and the reminder must not post
            // a second time that day.
            Thread.sleep(1500); // the one-second check runs again
            assertNull("once a day", notification(0));
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    private void device(int usedPercent, long blocks, long freeBlocks) {
        // Total memory is 100 MB (100L << 20 bytes) and available is the rest of usedPercent; for
        // example 80 leaves 20 MB.
        AppDriver.memory(100L << 20, (100L - usedPercent) << 20);
        AppDriver.storage(blocks, freeBlocks);
    }

    /** Starts the home screen, then the service with the intent the home screen started it with. */
    private void startMonitor() {
        AppDriver.startHome();
        PhotoClearApplication.getApplication().setIsLockScreen(false);
        Intent intent = AppDriver.startedService(LightDetectService.class);
        assertNotNull("the home screen starts the monitor", intent);
        // startCommand(0, 1) runs onStartCommand once, which starts the timers that stopTimers
        // later cancels.
        service = Robolectric.buildService(LightDetectService.class, intent).create().startCommand(0, 1);
    }

    private static String screenOn() {
        Intent intent = AppDriver.broadcast(Intent.ACTION_SCREEN_ON);
        // Null means the broadcast started no activity.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The screen started since the last clear, or null. */
    private static String opened() {
        AppDriver.idle();
        Intent intent = shadowOf(PhotoClearApplication.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Checks the posted alert notification's layout, taps it and returns the screen it opened. */
    private static String tapNotification(int layout) throws Exception {
        Notification alert = notification(0);
        assertEquals(layout, alert.contentView.getLayoutId());
        shadowOf(PhotoClearApplication.getApplication()).clearNextStartedActivities();
        alert.contentIntent.send();
        ((NotificationManager) AppDriver.context().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
        return opened();
    }
}
