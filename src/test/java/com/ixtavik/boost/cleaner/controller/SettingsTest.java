/*
 * Opens the settings screen from the home drawer, flips its notification and daily-report
 * switches, and checks what each change reaches. For the notification switch that is the
 * application's saved flag, the notifications 1100 and 1123, and the start request for
 * LightDetectService. For the daily-report switch it is whether AlarmService still returns a
 * report intent. The monitor service is built once; the test re-runs its start command with each
 * start intent the app issues, and the start helper cancels the service's timers after each run.
 * The test ends by reopening the screen to confirm that the switches reflect the stored choices.
 */
package com.ixtavik.boost.cleaner.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.dailyreport.service.AlarmService;
import com.ixtavik.boost.cleaner.service.LightDetectService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;

/** The drawer's settings switch the persistent notification with the quick-toggle bar, and the daily report. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void switchesChangeWhatTheirReadersSee() throws Exception {
        SuperCleanActivity home = AppDriver.startHome();
        // The service is only created here; the test drives its start itself, with the intent that
        // AppDriver.startedService picks up.
        ServiceController<LightDetectService> monitor = Robolectric.buildService(LightDetectService.class).create();
        start(monitor, AppDriver.startedService(LightDetectService.class));
        AppDriver.waitFor("the persistent notification", () -> AppDriver.notification(1100) != null);
        Intent open = AppDriver.drawer(home, R.id.nav_settings);
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        SettingsActivity settings = AppDriver.open(open);
        SwitchCompat noti = (SwitchCompat) settings.findViewById(R.id.sw_notification);
        SwitchCompat daily = (SwitchCompat) settings.findViewById(R.id.sw_daily_report);
        // Both switches start checked.
        assertTrue(noti.isChecked());
        assertTrue(daily.isChecked());

        // off takes the persistent notification and the quick-toggle bar away at once
        noti.performClick();
        assertFalse(PhotoClearApplication.getApplication().getIsShowNoti());
        assertNull(AppDriver.notification(1100));
        assertNull(AppDriver.notification(1123));
        // on posts the bar at once and starts the monitor, whose start posts its notification
        noti.performClick();
        assertTrue(PhotoClearApplication.getApplication().getIsShowNoti());
        assertNotNull(AppDriver.notification(1123));
        Intent again = AppDriver.startedService(LightDetectService.class);
        assertNotNull("switched on, the monitor is not started", again);
        start(monitor, again);
        AppDriver.waitFor("the persistent notification again", () -> AppDriver.notification(1100) != null);
        // Leaves the notification switch off, which the reopened screen must show unchecked; the
        // monitor is then destroyed.
        noti.performClick();
        monitor.destroy();

        // Three clicks set the daily report off, on, then off, and the final off is what the
        // reopened screen must show.
        daily.performClick();
        // runService returns the activity intent the service started, or null when it started
        // none.
        assertNull("the report opens while switched off", AppDriver.runService(AlarmService.class, null));
        daily.performClick();
        assertNotNull("the report stays shut while switched on", AppDriver.runService(AlarmService.class, null));
        daily.performClick();

        // the screen shows the kept choices again
        settings = AppDriver.open(new Intent(settings, SettingsActivity.class));
        assertFalse(((SwitchCompat) settings.findViewById(R.id.sw_notification)).isChecked());
        assertFalse(((SwitchCompat) settings.findViewById(R.id.sw_daily_report)).isChecked());
    }

    /** Runs the monitor's start, then stops the one-second timers that it never cancels itself. */
    private static void start(ServiceController<LightDetectService> monitor, Intent intent) {
        // Runs the start command with flags 0 and start id 1; the two timer fields are read by
        // name through reflection, so renaming them in the service breaks this helper.
        monitor.withIntent(intent).startCommand(0, 1);
        ((Timer) ReflectionHelpers.getField(monitor.get(), "mWidgetTimerSecond")).cancel();
        ((Timer) ReflectionHelpers.getField(monitor.get(), "badgeTimer")).cancel();
    }
}
