/*
 * Tests the lock screen that appears on a screen-off broadcast once LightDetectService is created.
 * It is shown as an activity without the overlay permission, or as a LockView window with it. The
 * file also covers theme choice, the theme download and the lock settings screen. Theme data sits
 * in local_theme.json in the app's files folder, and ThemeServer serves it over HTTP on a free
 * local port that AppDriver.serverUrl puts into the "theme_url" setting. The chosen theme, the
 * next theme and the switches are read back from PhotoClearApplication.
 */
package com.ixtavik.boost.cleaner.lockscreen;

import static com.ixtavik.boost.cleaner.AppDriver.broadcast;
import static com.ixtavik.boost.cleaner.AppDriver.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.antivirus.utils.TimeUtils;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.controller.SuperStartActivity;
import com.ixtavik.boost.cleaner.lockscreen.activity.LockScreenActivity;
import com.ixtavik.boost.cleaner.lockscreen.activity.LockScreenSetActivity;
import com.ixtavik.boost.cleaner.lockscreen.activity.ScreenSetActivity;
import com.ixtavik.boost.cleaner.lockscreen.lockwindowmanager.LockView;
import com.ixtavik.boost.cleaner.lockscreen.lockwindowmanager.LockWindowManager;
import com.ixtavik.boost.cleaner.service.LightDetectService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;

import standin.ThemeServer;

/** The lock screen shown by the monitor on screen off/on; the theme screen and lock settings. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    /**
     * Asset URL expected as the Glide request's model when theme 2 is chosen; the one-theme file
     * below also uses it.
     */
    private static final String THEME_2 = "file:///android_asset/themes/theme_2.png";

    /**
     * The same broadcast opens an activity first and, once overlays are allowed, adds a window
     * instead.
     */
    @Test
    public void screenOffShowsClockAndChosenThemeAndSwipeDismisses() throws Exception {
        PhotoClearApplication app = startHomeAndMonitor();
        assertTrue("enabled by the first run on a phone without a lock", app.getIslockScreen());
        app.setSelectTheme("2");

        // without the overlay permission: the activity
        Intent lock = broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        LockScreenActivity activity = AppDriver.open(lock);
        assertShowsClockAndTheme(activity.findViewById(R.id.slide_finsh_layout));
        swipeRight(activity.findViewById(R.id.slide_finsh_layout));
        assertTrue(activity.isFinishing());

        // with it: the overlay window
        ShadowSettings.setCanDrawOverlays(true);
        // null means no activity started; the lock is the last window added.
        assertNull(broadcast(Intent.ACTION_SCREEN_OFF));
        View overlay = windows().get(windows().size() - 1);
        assertEquals("LockView", overlay.getClass().getSimpleName());
        assertShowsClockAndTheme(overlay);
        swipeRight(overlay.findViewById(R.id.slide_finsh_layout));
        // The right swipe removes the window.
        assertFalse(windows().contains(overlay));
    }

    @Test
    public void iconsLeadHomeAndToThemesHourlyThemeMovesOnAndDisabledShowsNothing() throws Exception {
        PhotoClearApplication app = startHomeAndMonitor();
        app.setSelectTheme("2");
        LockScreenActivity activity = AppDriver.open(broadcast(Intent.ACTION_SCREEN_OFF));
        // The theme icon opens ScreenSetActivity, and the app icon opens SuperStartActivity and
        // finishes the lock screen.
        assertEquals(ScreenSetActivity.class.getName(),
                AppDriver.tap(activity, R.id.iv_asnc_chargeskin1).getComponent().getClassName());
        assertEquals(SuperStartActivity.class.getName(),
                AppDriver.tap(activity, R.id.iv_show_icon_lock_screen).getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // the lock screen picked the next theme (first five or default); screen on an hour on takes it
        String next = app.getSelectNextTheme();
        // Theme 2 is current, so the next one is 1, 3, 4, 5, or empty for the default.
        assertTrue(next, next.matches("[1345]?"));
        // With the hourly switch on, screen-on moves to the chosen next theme. A second screen-on
        // within the hour keeps the theme set by hand.
        app.setHourScreen(true);
        broadcast(Intent.ACTION_SCREEN_ON);
        assertEquals(next, app.getSelectThemeId());
        app.setSelectTheme("2");
        broadcast(Intent.ACTION_SCREEN_ON);
        assertEquals("not again within the hour", "2", app.getSelectThemeId());

        // Turned off, screen-off neither starts an activity nor adds a window.
        app.setIsLockScreen(false);
        int shown = windows().size();
        assertNull(broadcast(Intent.ACTION_SCREEN_OFF));
        assertEquals(shown, windows().size());
    }

    @Test
    public void themesComeFromTheStandInInTheBackgroundAndOnTheThemeScreenWhichSelectsAndSetsTheSwitches() throws Exception {
        // Port 0 lets the system pick a free port.
        HttpServer server = ThemeServer.start(0);
        try {
            SuperCleanActivity home = AppDriver.startHome();
            final PhotoClearApplication app = PhotoClearApplication.getApplication();
            // "/missing" makes the server answer with an error page.
            AppDriver.serverUrl("theme_url", server, "/missing");
            File file = new File(app.getFilesDir(), "local_theme.json");
            // Length of the copied file, to show that the failed download left it as it was.
            long copied = file.length();
            // Creating the monitor starts a download attempt, and the sleep gives that attempt
            // time to fail.
            Robolectric.buildService(LightDetectService.class).create();
            Thread.sleep(1000);
            assertFalse("an error page is not kept", app.getIsJsonDown());
            assertEquals(copied, file.length());
            AppDriver.serverUrl("theme_url", server, "/");
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK)); // the monitor tries each minute
            // getIsJsonDown turns true only after a good download has replaced the file, which now
            // names theme_108.
            AppDriver.waitFor("the monitor's download", app::getIsJsonDown);
            assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("/theme_108.png"));

            ScreenSetActivity screen = AppDriver.open(AppDriver.drawer(home, R.id.nav_lock));
            final RecyclerView grid = (RecyclerView) screen.findViewById(R.id.rv_lock);
            // Polled because the theme list loads in the background.
            AppDriver.waitFor("the 8 themes and the default", () -> grid.getAdapter().getItemCount() == 9);
            // Deleted so that its return proves the refresh downloaded it again.
            assertTrue(file.delete());
            final SwipeRefreshLayout pull = (SwipeRefreshLayout) screen.findViewById(R.id.srl);
            pull.setRefreshing(true);
            // onRefresh is called directly after the spinner is shown, as a pull would.
            screen.onRefresh();
            AppDriver.waitFor("the pull to refresh", () -> !pull.isRefreshing());
            assertTrue("fetched again", file.exists());

            // Position 2 holds theme 102; choosing it stores the id and marks the cell.
            cell(grid, 2).findViewById(R.id.iv_lock_item).performClick();
            assertEquals("102", app.getSelectThemeId());
            assertEquals(View.VISIBLE, cell(grid, 2).findViewById(R.id.iv_checked).getVisibility());

            LockScreenSetActivity set = AppDriver.open(AppDriver.menu(screen, R.id.toolbar, R.id.menu_applock_set));
            // The first tap turns the lock screen off and hides the locked-screen row, and the
            // second tap brings both back.
            set.findViewById(R.id.sw_enable_lockscreen).performClick();
            assertFalse(app.getIslockScreen());
            assertEquals(View.GONE, set.findViewById(R.id.rl_screen_is_locked).getVisibility());
            set.findViewById(R.id.sw_enable_lockscreen).performClick();
            assertTrue(app.getIslockScreen());
            assertEquals(View.VISIBLE, set.findViewById(R.id.rl_screen_is_locked).getVisibility());
            // The hourly switch flips whatever value it had.
            boolean hourly = app.getHourLockScreen();
            set.findViewById(R.id.sw_enable_lockscree_hour).performClick();
            assertEquals(!hourly, app.getHourLockScreen());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    /**
     * With only error pages, the refresh still ends, the grid keeps the six copied themes plus the
     * default, and the download flag stays false.
     */
    @Test
    public void aThemeServerErrorKeepsTheThemesShownAndTheDownloadPending() throws Exception {
        HttpServer server = ThemeServer.start(0);
        try {
            SuperCleanActivity home = AppDriver.startHome();
            AppDriver.serverUrl("theme_url", server, "/missing");
            ScreenSetActivity screen = AppDriver.open(AppDriver.drawer(home, R.id.nav_lock));
            RecyclerView grid = (RecyclerView) screen.findViewById(R.id.rv_lock);
            final SwipeRefreshLayout pull = (SwipeRefreshLayout) screen.findViewById(R.id.srl);
            pull.setRefreshing(true);
            screen.onRefresh();
            AppDriver.waitFor("the failed refresh", () -> !pull.isRefreshing());
            assertEquals("the 6 copied themes and the default", 7, grid.getAdapter().getItemCount());
            assertFalse(PhotoClearApplication.getApplication().getIsJsonDown());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aShortOrCutThemeFileStillShowsTheThemeScreenAndTheLockScreen() throws Exception {
        PhotoClearApplication app = startHomeAndMonitor();
        File file = new File(app.getFilesDir(), "local_theme.json");
        app.setSelectTheme("1");
        // A file with one theme, id 1, using the theme-2 picture.
        Files.write(file.toPath(), ("[{\"themeId\":\"1\",\"imgUrl\":\"" + THEME_2 + "\"}]").getBytes("UTF-8"));
        for (int i = 0; i < 8; i++) {
            // Each LockView picks a next theme; with only the current theme there is nothing but
            // the default.
            new LockView(app).unRegister();
            assertEquals("one theme, so the next is the default", "", app.getSelectNextTheme());
        }

        // the process died while the file was written
        Files.write(file.toPath(), "[{\"themeId\":\"1\",\"imgU".getBytes("UTF-8"));
        // Opening the theme screen must not throw on the cut file.
        AppDriver.open(new Intent(app, ScreenSetActivity.class));
        ShadowSettings.setCanDrawOverlays(true);
        assertNull(broadcast(Intent.ACTION_SCREEN_OFF));
        assertEquals("LockView", windows().get(windows().size() - 1).getClass().getSimpleName());
    }

    /**
     * The window manager refuses every add. A second show must try again, and removeWindow must
     * not fail when nothing was added.
     */
    @Test
    public void anOverlayTheWindowRefusesIsTriedAgainAndNeedsNoRemoval() {
        LockWindowManager manager = PhotoClearApplication.getApplication().lockWindowManager;
        // ReflectionHelpers reads the private wm field so it can be wrapped.
        final WindowManager real = ReflectionHelpers.getField(manager, "wm");
        final int[] adds = {0};
        // The proxy forwards every call except addView to the real window manager.
        ReflectionHelpers.setField(manager, "wm", Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addView")) {
                        adds[0]++;
                        throw new WindowManager.BadTokenException("permission denied for window type 2003");
                    }
                    return method.invoke(real, args);
                }));
        manager.showWindowView("lockscreen");
        manager.removeWindow();
        manager.showWindowView("lockscreen");
        // Two adds: the refused first show left nothing that stops the second.
        assertEquals(2, adds[0]);
    }

    /** The grid cell at the position, after a layout pass. */
    private static View cell(RecyclerView grid, int position) {
        // Idle first, so changes from a click are bound before the cell is fetched.
        AppDriver.idle();
        return AppDriver.laidOut(grid).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The home screen (which copies local_theme.json), then the monitor it starts. */
    private static PhotoClearApplication startHomeAndMonitor() {
        AppDriver.startHome();
        Robolectric.buildService(LightDetectService.class).create();
        return PhotoClearApplication.getApplication();
    }

    /**
     * The clock must read as two-digit hours and minutes, and the other line must equal
     * TimeUtils's text. The Glide request kept as the layout's tag must finish with a drawable
     * loaded from THEME_2.
     */
    private static void assertShowsClockAndTheme(View lock) throws Exception {
        String clock = ((TextView) lock.findViewById(R.id.tv_asnc_time_h1)).getText().toString();
        assertTrue(clock, clock.matches("\\d\\d:\\d\\d"));
        assertEquals(TimeUtils.getNoChargeScreenOtherTime(true),
                ((TextView) lock.findViewById(R.id.tv_asnc_time_other1)).getText().toString());
        final ImageView picture = (ImageView) lock.findViewById(R.id.iv_screen_nochanging1);
        final Request request = (Request) lock.findViewById(R.id.slide_finsh_layout).getTag();
        AppDriver.waitFor("the theme picture", () -> request.isComplete() && picture.getDrawable() != null);
        // model is the request's private field naming what it loaded.
        assertEquals(THEME_2, ReflectionHelpers.getField(request, "model"));
    }

    /**
     * Swipes from a tenth to nine tenths of the width over 100 ms; a width of 1000 gives x values
     * 100, 500 and 900. A second of idle then runs what the swipe posted.
     */
    private static void swipeRight(View layout) {
        long t = SystemClock.uptimeMillis();
        int w = layout.getWidth();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 10f, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w / 2f, 205, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.9f, 205, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
