/*
 * Robolectric tests for the two hub activities, checking which screen each card, arc or drawer
 * item starts. Every tap goes through open() or drawer(), which clear the record of started
 * activities first and return the class name of the next one started. device() sets memory to 4
 * GiB with 1 GiB free and storage to 10000 with 5000 free, which should fill the arcs to 75 and
 * 50. drawer() moves the DrawerLayout's slide forward by hand, because the test draws no frames.
 */
package com.ixtavik.boost.cleaner.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.BoostActivityNew;
import com.ixtavik.boost.cleaner.clean.activity.CleanActivity;
import com.ixtavik.boost.cleaner.clean.activity.CleanActivityNew;
import com.ixtavik.boost.cleaner.clean.activity.JunkActivityNew;
import com.ixtavik.boost.cleaner.cleanphoto.PhotoCleanActivity;
import com.ixtavik.boost.cleaner.depthcleanup.activity.DepthcleanupActivityNew;
import com.ixtavik.boost.cleaner.manager.activity.ManagerActivity;
import com.ixtavik.boost.cleaner.view.circleprogress.ArcProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The older hubs CleanActivity and CleanActivityNew open the screens their cards name. */
@RunWith(RobolectricTestRunner.class)
public class HubsTest {

    /**
     * Memory and storage figures used by the arcs; neither test reads any process list.
     */
    @Before
    public void device() {
        AppDriver.memory(4L << 30, 1L << 30);
        // 5000 of 10000 gives the storage arc its expected 50.
        AppDriver.storage(10000, 5000);
    }

    @Test
    public void cleanActivityCardsOpenTheirScreens() {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners are ready.
        CleanActivity hub = Robolectric.buildActivity(CleanActivity.class).setup().get();
        assertEquals(JunkActivityNew.class.getName(), open(hub, R.id.iv_junk_in));
        assertEquals(BoostActivityNew.class.getName(), open(hub, R.id.iv_boost_in));
        assertEquals(ManagerActivity.class.getName(), open(hub, R.id.cd_amanager));
        // The depth card is checked through its intent rather than open(), because its extra is
        // checked too.
        Intent depth = AppDriver.tap(hub, R.id.cd_depth);
        assertEquals(DepthcleanupActivityNew.class.getName(), depth.getComponent().getClassName());
        // The hub's own size field travels to the deep-clean screen as the "size" string extra.
        assertEquals(hub.size, depth.getStringExtra("size"));
    }

    @Test
    public void cleanActivityNewShowsMemoryAndStorageAndOpensItsScreens() throws Exception {
        final CleanActivityNew hub = Robolectric.buildActivity(CleanActivityNew.class).setup().get();
        final ArcProgress ram = (ArcProgress) hub.findViewById(R.id.ap_boost);
        final ArcProgress storage = (ArcProgress) hub.findViewById(R.id.ap_Junk);
        // The arcs are filled asynchronously; 75 is (4 - 1) / 4 GiB in use and 50 is 5000 of
        // 10000.
        AppDriver.waitFor("the arcs", () -> ram.getProgress() == 75 && storage.getProgress() == 50);

        assertEquals(JunkActivityNew.class.getName(), open(hub, R.id.ap_Junk));
        assertEquals(BoostActivityNew.class.getName(), open(hub, R.id.ap_boost));
        assertEquals(PhotoCleanActivity.class.getName(), open(hub, R.id.ll_photo_new));
        assertEquals(DepthcleanupActivityNew.class.getName(), open(hub, R.id.ll_advanced_new));
        assertEquals("com.ixtavik.boost.cleaner.weather.WeatherActivity", open(hub, R.id.main_weather));

        assertEquals("com.ixtavik.boost.cleaner.networkcheck.NetWorkCheckActivity", drawer(hub, R.id.nav_network));
        assertEquals("com.ixtavik.boost.cleaner.notificationmanager.NotificationManagerActivity",
                drawer(hub, R.id.nav_noti));
        // the drawer opened and closed again without a pick opens nothing
        assertNull(drawer(hub, 0));
    }

    /** Taps the view, lets its animation end, and returns the class of the screen it started. */
    private static String open(Activity hub, int id) {
        // Clearing first makes getNextStartedActivity return the screen this tap started, not one
        // left from an earlier tap.
        shadowOf(hub).clearNextStartedActivities();
        hub.findViewById(id).performClick();
        // The cards start their screen after an animation, so one second of the main looper is
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A tap that starts nothing fails here with a null intent.
        return shadowOf(hub).getNextStartedActivity().getComponent().getClassName();
    }

    /** Picks a drawer item (0: closes the drawer without a pick), stepping the slide as drawing would. */
    private static String drawer(CleanActivityNew hub, int itemId) {
        // Cleared so that a null result means this pick, or closing without a pick, started
        // nothing.
        shadowOf(hub).clearNextStartedActivities();
        DrawerLayout drawer = (DrawerLayout) hub.findViewById(R.id.drawer_layout);
        // Opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        // Layout is requested and run before the pick, so the drawer has its size and position
        // when the slide is stepped.
        drawer.requestLayout();
        AppDriver.idle();
        if (itemId != 0) {
            ((NavigationView) hub.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        } else {
            // Closing without a pick, used to check that closing alone starts no screen.
            drawer.closeDrawers();
        }
        // The closing slide only moves when computeScroll runs, which normally happens while
        // drawing; it is stepped every 20 ms, at most 50 times (one second), until the drawer is
        // gone.
        for (int i = 0; drawer.isDrawerVisible(GravityCompat.START) && i < 50; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        Intent next = shadowOf(hub).getNextStartedActivity();
        // null when nothing was started, as when the drawer closes without a pick.
        return next == null ? null : next.getComponent().getClassName();
    }
}
