/*
 * Robolectric tests for the junk screen and its counter view. The first test plants files on
 * storage and in MediaStoreStandIn: a thumbnail, a removed app's data folder and an APK (5000,
 * 7000 and 3000 bytes) count as junk, while a camera photo and an installed app's data do not. It
 * then scans from the home screen, cleans, and checks the sizes shown, the deleted files and the
 * day's saved junk total. SlowPackages delays the installed-package query on background threads,
 * so the screen's first frame comes before the scan results. The other tests cover an empty scan
 * on a new day and CounterView counting and cancelling.
 */
package com.ixtavik.boost.cleaner.clean;

import static com.ixtavik.boost.cleaner.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.MediaStoreStandIn;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.ShardUtils;
import com.ixtavik.boost.cleaner.TimeUntil;
import com.ixtavik.boost.cleaner.clean.activity.JunkActivityNew;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.clean.view.countview.CounterView;
import com.ixtavik.boost.cleaner.superUtils.ShardUtilsSuper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The junk scan finds thumbnails, leftovers of removed apps and APK files, and cleaning deletes them. */
@RunWith(RobolectricTestRunner.class)
public class JunkTest {
    /**
     * The application that keeps the day's cleaned-junk total and the time it was last changed.
     */
    private final PhotoClearApplication app = PhotoClearApplication.getApplication();

    /**
     * Set up again before each test, so no planted media carries over.
     */
    private MediaStoreStandIn media;

    @Before
    public void device() {
        // MediaStoreStandIn is installed as the media provider, so the scan finds APK rows added
        // through media.add.
        media = MediaStoreStandIn.install();
    }

    /** A residual scan that takes its time, as on a device, so the window's first frame comes before its results. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class SlowPackages extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        public List<PackageInfo> getInstalledPackages(int flags) {
            // Only queries that include uninstalled packages and run off the main thread are
            // slowed, so main-thread callers never wait.
            if ((flags & PackageManager.MATCH_UNINSTALLED_PACKAGES) != 0 && Looper.myLooper() != Looper.getMainLooper()) {
                try {
                    // One second, long enough for the window's first frame to be drawn before the
                    // residual results arrive.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupted sleep fails the test rather than returning the packages
                    // early.
                    throw new AssertionError(e);
                }
            }
            return super.getInstalledPackages(flags);
        }
    }

    @Test
    @Config(shadows = SlowPackages.class)
    public void homeJunkCardScansAndCleansPlantedJunk() throws Exception {
        // A 3000-byte APK under Download, registered in the media store, which the scan lists as
        // an APK file.
        File apk = media.add(MediaStoreStandIn.FILE, "Download/old-game.apk", new byte[3000], 1000);
        // The thumbnails folder, so the check below sees the whole folder removed and not just the
        // file.
        File thumbs = AppDriver.plant("DCIM/.thumbnails/1.jpg", new byte[5000]).getParentFile();
        // Two levels up from files/ is Android/data/com.removed.app, the leftover folder of a
        // package that is not installed.
        File residual = AppDriver.plant("Android/data/com.removed.app/files/save.dat", new byte[7000]).getParentFile().getParentFile();
        // A camera photo that is not junk; it must survive the clean.
        File photo = AppDriver.plant("DCIM/Camera/photo.jpg", new byte[2000]);
        AppDriver.installApp("com.kept.app", new byte[]{1});
        // Data of the installed "com.kept.app" is not a leftover and must survive.
        File kept = AppDriver.plant("Android/data/com.kept.app/files/save.dat", new byte[1000]);
        // already cleaned 1 000 bytes today
        app.setJunkSizeLastTime(System.currentTimeMillis());
        // With the last time set to now, this 1000 is today's earlier total, to which the clean
        // adds.
        app.saveJunkFileSize(1000);

        SuperCleanActivity home = AppDriver.startHome();
        // AppDriver.tap returns the intent the card started, and AppDriver.open launches that
        // screen.
        final JunkActivityNew junk = AppDriver.open(AppDriver.tap(home, R.id.ll_super_junk));
        // the window's first frame, which starts the header's counter
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The clean button appears only when the scan has finished.
        AppDriver.waitFor("the scan", () -> junk.findViewById(R.id.btn_junk_clean).getVisibility() == View.VISIBLE);

        // (5000 + 7000 + 3000) / 1024 = 14.648..., shown as "14.65" with the unit in a separate
        // view.
        assertEquals("14.65 KB", text(junk, R.id.tv_clean_size).trim() + " " + text(junk, R.id.tv_clean_size_type));
        LinearLayout rows = (LinearLayout) junk.findViewById(R.id.llyt_clean_item);
        // The first category finds nothing and shows 0.00 B.
        assertEquals("0.00 B", rowSize(rows, 0));
        // Thumbnails: 5000 / 1024 = 4.88 KB.
        assertEquals("4.88 KB", rowSize(rows, 1));
        // The removed app's folder: 7000 / 1024 = 6.84 KB.
        assertEquals("6.84 KB", rowSize(rows, 2));
        // APK files: 3000 / 1024 = 2.93 KB.
        assertEquals("2.93 KB", rowSize(rows, 3));

        // Starts the clean; the header then counts down before the finished header shows.
        junk.findViewById(R.id.btn_junk_clean).performClick();
        // the header counts the size down, then the finished header shows
        boolean between = false;
        // The header is sampled every 50 ms for up to 3 s, and must show at least one value
        // strictly between 0 and 14.65 before finishing.
        for (int i = 0; i < 60 && junk.findViewById(R.id.fl_junk_finish).getVisibility() != View.VISIBLE; i++) {
            float shown = Float.parseFloat(text(junk, R.id.tv_clean_size));
            between |= shown > 0 && shown < 14.65f;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("no count-down before the finished header", between);
        // Deletion runs in the background, so the test waits until all three junk items are gone.
        AppDriver.waitFor("the deletion", () -> !apk.exists() && !thumbs.exists() && !residual.exists());
        // Lets the finish animation end before the result text is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(photo.exists());
        assertTrue(kept.exists());
        assertEquals(junk.getString(R.string.junk_clean_comp, "14.65 KB"), text(junk, R.id.tv_junk_size));
        // 1000 saved earlier today plus the 15000 bytes cleaned now.
        assertEquals(16000, app.getJunkFileSize());
        assertTrue(System.currentTimeMillis() - ShardUtils.getLastCleanJunkTime(junk) < 60_000);
        // The day of the last junk clean is stored as an integer from TimeUntil.
        assertEquals(TimeUntil.getNowTimeToInteger(), ShardUtilsSuper.getLastJunkTime(junk));

        // opened again within 60 s: the result without a scan
        File again = media.add(MediaStoreStandIn.FILE, "Download/new.apk", new byte[3000], 2000);
        // Opened again within 60 s through another card; the new APK planted above must not be
        // scanned or deleted.
        JunkActivityNew second = AppDriver.open(AppDriver.tap(home, R.id.rl_super_storage));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The "second in" text replaces a scan, and the content panel stays hidden.
        assertEquals(second.getString(R.string.phone_boost_second_in), text(second, R.id.tv_junk_finish));
        assertEquals(View.GONE, second.findViewById(R.id.rl_content).getVisibility());
        assertTrue(again.exists());
    }

    /**
     * A day-old total is reset rather than added to, and a scan with nothing to clean goes
     * straight to done.
     */
    @Test
    public void nothingFoundShowsDoneAndANewDayStartsANewTotal() throws Exception {
        // Exactly one day back, so the saved 1000 belongs to an earlier day.
        app.setJunkSizeLastTime(System.currentTimeMillis() - 86_400_000L);
        app.saveJunkFileSize(1000);

        // Nothing is planted, so the scan finds no junk.
        final JunkActivityNew junk = Robolectric.buildActivity(JunkActivityNew.class).setup().get();
        // The done button shows in place of the clean button.
        AppDriver.waitFor("the scan", () -> junk.findViewById(R.id.btn_junk_clean_comp).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, junk.findViewById(R.id.btn_junk_clean).getVisibility());
        assertEquals(junk.getString(R.string.phone_boost_second_in), text(junk, R.id.tv_junk_finish));
        // The old total is dropped because its day has passed; nothing new is added.
        assertEquals(0, app.getJunkFileSize());
        // The last-changed time moves to today, compared by calendar day.
        assertEquals(TimeUntil.getTimeyyyyMMdd(System.currentTimeMillis()), TimeUntil.getTimeyyyyMMdd(app.getJunkLastTime()));
    }

    /**
     * A CounterView built from XML attributes starts counting when attached; one built in code
     * starts only when start() is called. Both must stop where they are when cancelled.
     */
    @Test
    public void counterFromItsLayoutOrFromCodeCountsAndStopsWhenCancelled() {
        // A plain host activity; idling lets its first layout run before the counters are
        // attached.
        Activity screen = Robolectric.setupActivity(Activity.class);
        AppDriver.idle();
        // The end value 100 and step 10 come from the attribute set, as inflation from a layout
        // would give them.
        CounterView inflated = new CounterView(screen, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cv_endValue, "100").addAttribute(R.attr.cv_increment, "10").build());
        CounterView built = new CounterView(screen);
        // The code-built counter has only its end value set, so it uses its default step.
        built.setEndValue(100);
        for (CounterView counter : new CounterView[]{inflated, built}) {
            screen.setContentView(counter); // the inflated one starts on attach
            // Only the code-built counter needs an explicit start.
            if (counter == built) {
                counter.start();
            }
            // 22 ms is long enough for counting to begin but short of the end value.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(22));
            int shown = Integer.parseInt(counter.getText().toString());
            // Strictly between 0 and 100 shows it is counting and has not jumped to the end.
            assertTrue("counting, not at the end: " + shown, shown > 0 && shown < 100);
            // After cancel, a further second of time must not change the shown value.
            counter.cancel();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(String.valueOf(shown), counter.getText().toString());
        }
    }

    /**
     * Reads the size text of one junk category row inside the item list.
     */
    private static String rowSize(LinearLayout rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.tv_clean_junk_size)).getText().toString();
    }
}
