/*
 * Tests the app lock through its screens and its watcher service under Robolectric. Fake launcher
 * apps are installed through AppDriver, and patterns are drawn by clicking cells of the pattern
 * grid and then OK. An app comes to the front when a MOVE_TO_FOREGROUND usage event is added and
 * the main looper advances past the service's check. Lock flags and the pattern are read back
 * through PreferUtils, and wrong entries through IntruderDBUtils.
 */
package com.ixtavik.boost.cleaner.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.applock.activity.AppLockSettingActivity;
import com.ixtavik.boost.cleaner.applock.db.IntruderDBUtils;
import com.ixtavik.boost.cleaner.applock.service.LockScreenService;
import com.ixtavik.boost.cleaner.applock.utils.PreferUtils;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.controller.ExitDialogActivity;
import com.ixtavik.boost.cleaner.manager.activity.ManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The app lock, from the manager's first tab to the pattern the service asks for. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private static final String MAIL = "com.example.mail";

    @Before
    public void nothingUnlocked() {
        // static, so it outlives a test in this JVM
        LockScreenService.unlockedPackage = null;
    }

    @Test
    public void lockingAnAppAsksForAPatternAndTheServiceAsksForItWhenTheAppComesToFront() {
        launcherApp(MAIL, "Mail");
        SuperCleanActivity home = AppDriver.startHome();
        Intent intent = AppDriver.drawer(home, R.id.nav_applock);
        ManagerActivity manager = AppDriver.open(intent);
        ListView apps = (ListView) manager.findViewById(R.id.lv_applock);
        // The manager's list shows the fake app by its label in the first row.
        assertEquals("Mail", ((TextView) apps.getChildAt(0).findViewById(R.id.tv_applock_name)).getText().toString());

        // Earlier starts are cleared, so the next started activity is the one the lock switch
        // opens.
        shadowOf(manager).clearNextStartedActivities();
        apps.getChildAt(0).findViewById(R.id.sc_applock).performClick();
        // Locking with no pattern set marks the app locked and opens the pattern screen in
        // new-pattern mode.
        assertTrue(PreferUtils.isLocked(manager, MAIL));
        AppLockSettingActivity setting = AppDriver.open(shadowOf(manager).getNextStartedActivity());
        assertEquals(setting.getString(R.string.applock_draw_new), tip(setting));
        // The same four dots drawn twice set the pattern. It is stored as the dot indices in
        // order: 0, 1, 2, 5 gives "0125".
        draw(setting, 0, 1, 2, 5);
        assertEquals(setting.getString(R.string.applock_draw_again), tip(setting));
        draw(setting, 0, 1, 2, 5);
        assertEquals("0125", PreferUtils.getPatternPassword(setting));
        assertTrue(setting.isFinishing());

        // This checks that the app asked for the service to start. A separate instance is then
        // built here to run its checks.
        assertNotNull("the app starts the watcher", AppDriver.startedService(LockScreenService.class));
        LockScreenService service = Robolectric.buildService(LockScreenService.class).create().get();
        bringToFront(MAIL);
        // The service asks by starting the pattern screen with the locked package in the extra.
        Intent ask = shadowOf(service).getNextStartedActivity();
        assertEquals(AppLockSettingActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(MAIL, ask.getStringExtra(AppLockSettingActivity.EXTRA_LOCK_PACKAGE));
        AppLockSettingActivity entry = AppDriver.open(ask);
        // The tip names the app by the label launcherApp gave it.
        assertEquals("Enter your pattern to open Mail", tip(entry));

        // A wrong pattern keeps the screen open, shows the wrong-pattern toast and saves an
        // intruder record with read flag "0".
        draw(entry, 0, 1, 2, 4);
        assertEquals(entry.getString(R.string.applock_wrong), ShadowToast.getTextOfLatestToast());
        assertNotNull(IntruderDBUtils.findIntruderByPackageNameAndReadFlag(entry, MAIL, "0"));
        assertFalse(entry.isFinishing());
        // The right pattern closes the screen.
        draw(entry, 0, 1, 2, 5);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void serviceAsksOncePerArrivalOnlyForLockedAppsOnceAPatternIsSet() {
        Context context = AppDriver.context();
        LockScreenService service = Robolectric.buildService(LockScreenService.class).create().get();
        PreferUtils.setLocked(context, MAIL, true);
        bringToFront(MAIL);
        // An app marked locked is not guarded until a pattern exists.
        assertNull("no pattern yet", shadowOf(service).getNextStartedActivity());

        PreferUtils.setPatternPassword(context, "3456");
        bringToFront("com.example.other");
        // With a pattern set, an unlocked app still triggers nothing.
        assertNull("not locked", shadowOf(service).getNextStartedActivity());
        bringToFront(MAIL);
        assertNotNull(shadowOf(service).getNextStartedActivity());
        // Three more seconds of checks while the app stays in front start no second screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull("asked once while it stays in front", shadowOf(service).getNextStartedActivity());

        // Marking the app as just unlocked and passing through this app's own package does not ask
        // again.
        LockScreenService.unlockedPackage = MAIL;
        bringToFront(context.getPackageName());
        bringToFront(MAIL);
        assertNull("just unlocked", shadowOf(service).getNextStartedActivity());
        // Another app in between ends that exemption, so the next arrival asks again.
        bringToFront("com.example.other");
        bringToFront(MAIL);
        assertNotNull("asks again after another app", shadowOf(service).getNextStartedActivity());

        // Turning the lock off in the list stops the asking.
        PreferUtils.setLocked(context, MAIL, false);
        bringToFront("com.example.other");
        bringToFront(MAIL);
        assertNull("unlocked in the list", shadowOf(service).getNextStartedActivity());
    }

    @Test
    public void changingThePatternNeedsTheCurrentOneAndAMatchingNewOneOfFourDots() {
        Context context = AppDriver.context();
        PreferUtils.setPatternPassword(context, "3456");
        // Usage access is granted through the app-ops mode. With it, no usage settings screen
        // follows the pattern change.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ManagerActivity manager = AppDriver.open(new Intent(context, ManagerActivity.class));
        // The pattern change is reached from the manager's toolbar menu.
        AppLockSettingActivity setting = AppDriver.open(AppDriver.menu(manager, R.id.toolbar, R.id.menu_applock_set));

        assertEquals(setting.getString(R.string.applock_draw_current), tip(setting));
        // A wrong current pattern keeps asking for the current one. The right one, 3, 4, 5, 6,
        // moves on to the new-pattern step.
        draw(setting, 0, 1, 2, 3);
        assertEquals(setting.getString(R.string.applock_draw_current), tip(setting));
        draw(setting, 3, 4, 5, 6);
        assertEquals(setting.getString(R.string.applock_draw_new), tip(setting));
        // Three dots are rejected as too short; four is the minimum the test accepts.
        draw(setting, 8, 7, 6);
        assertEquals(setting.getString(R.string.applock_too_short), ShadowToast.getTextOfLatestToast());
        // A five-dot first drawing followed by a different second one fails to match and goes back
        // to the first step.
        draw(setting, 8, 7, 6, 3, 0);
        draw(setting, 8, 7, 6, 3);
        assertEquals(setting.getString(R.string.applock_not_match), ShadowToast.getTextOfLatestToast());
        assertEquals(setting.getString(R.string.applock_draw_new), tip(setting));
        // Dot 3 is tapped twice, yet the stored "87630" holds it once. A repeated dot is not added
        // again, so the second drawing matches.
        draw(setting, 8, 7, 6, 3, 3, 0);
        draw(setting, 8, 7, 6, 3, 0);
        assertEquals("87630", PreferUtils.getPatternPassword(context));
        assertTrue(setting.isFinishing());
        // usage access is granted, so no settings screen follows
        assertNull(shadowOf(setting).getNextStartedActivity());

        // with a pattern set, locking an app from the list asks for nothing more
        launcherApp(MAIL, "Mail");
        // The exit dialog's app-lock button also opens the manager.
        ExitDialogActivity exit = Robolectric.buildActivity(ExitDialogActivity.class).setup().get();
        ManagerActivity fromExit = AppDriver.open(AppDriver.tap(exit, R.id.exit_applock));
        ListView apps = (ListView) fromExit.findViewById(R.id.lv_applock);
        shadowOf(fromExit).clearNextStartedActivities();
        // With a pattern already set, the switch locks without opening the pattern screen, and a
        // second click unlocks.
        apps.getChildAt(0).findViewById(R.id.sc_applock).performClick();
        assertTrue(PreferUtils.isLocked(context, MAIL));
        assertNull(shadowOf(fromExit).getNextStartedActivity());
        apps.getChildAt(0).findViewById(R.id.sc_applock).performClick();
        assertFalse(PreferUtils.isLocked(context, MAIL));
    }

    /** A launcher app whose application label is the label too, as the pattern screen names it. */
    private static void launcherApp(String pkg, String label) {
        AppDriver.launcherApp(pkg, label);
        AppDriver.installed(pkg).applicationInfo.nonLocalizedLabel = label;
    }

    /** The app comes to the front as the usage events report it; the service checks each second. */
    private static void bringToFront(String pkg) {
        UsageStatsManager usage = (UsageStatsManager) AppDriver.context().getSystemService(Context.USAGE_STATS_SERVICE);
        // The event is stamped one millisecond before now. 1100 ms of looper time covers one full
        // one-second check.
        shadowOf(usage).addEvent(pkg, System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Taps the dots in order, then OK. */
    private static void draw(AppLockSettingActivity screen, int... dots) {
        // Dots are picked by child index of the grid; the tests use indices 0 to 8.
        ViewGroup grid = (ViewGroup) screen.findViewById(R.id.gl_pattern);
        for (int dot : dots) {
            grid.getChildAt(dot).performClick();
        }
        screen.findViewById(R.id.bt_pattern_ok).performClick();
    }

    private static String tip(AppLockSettingActivity screen) {
        return ((TextView) screen.findViewById(R.id.tv_pattern_tip)).getText().toString();
    }
}
