/*
 * Robolectric tests for the memory boost, run once from the home screen's RAM card and once
 * through a launcher shortcut. ProcessShadow stands in for process memory and killing: device()
 * fills it with seven running processes and their PSS sizes, and each test reads back
 * ProcessShadow.KILLED. The device also gets memory totals, four installed apps (one of them a
 * system app) and one ignored package. The tests then check which apps are listed, stopped and
 * counted as freed, that a repeat within 60 s skips the scan, and how FileUtils formats sizes.
 */
package com.ixtavik.boost.cleaner.clean;

import static com.ixtavik.boost.cleaner.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.AppDriver.ProcessShadow;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.ShardUtils;
import com.ixtavik.boost.cleaner.clean.activity.BoostActivityNew;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.clean.entity.ProcessInfo;
import com.ixtavik.boost.cleaner.shortcut.ShortCutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import java.time.Duration;
import java.util.Arrays;

/** Memory boost and shortcut boost: running apps are listed, stopped, and the freed size shown. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessShadow.class)
public class BoostTest {

    /**
     * Runs before each test, so every test starts from the same processes, installed apps and
     * ignore list.
     */
    @Before
    public void device() throws Exception {
        // ProcessShadow keeps KILLED and PSS_KB in static fields that outlive a test, so it is
        // reset before the processes below are registered.
        ProcessShadow.reset();
        // 4 GiB and 1 GiB; later the memory text is expected to read "75", i.e. (4 - 1) / 4 of the
        // memory in use.
        AppDriver.memory(4L << 30, 1L << 30);
        for (String pkg : new String[]{"com.big.game", "com.small.chat", "com.kept.music", "com.android.phone"}) {
            // Only installed packages can show up in the boost list, so "com.gone.app" below is
            // left uninstalled.
            AppDriver.installApp(pkg, new byte[]{1});
        }
        // The system flag on the phone app is what keeps it out of the list even though it is
        // installed and running.
        AppDriver.installed("com.android.phone").applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        // PSS is given in KB, so 20 * 1024 is 20 MiB; "com.big.game" runs two processes (100 + 50
        // MiB) that are expected to add up under one package, and the last entry is this app's own
        // process.
        shadowOf((ActivityManager) AppDriver.context().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                process(101, "com.small.chat", 20 * 1024),
                process(102, "com.big.game", 100 * 1024),
                process(103, "com.big.game:remote", 50 * 1024),
                process(104, "com.kept.music", 30 * 1024),
                process(105, "com.android.phone", 40 * 1024),
                process(106, "com.gone.app", 40 * 1024),
                process(107, AppDriver.context().getPackageName(), 40 * 1024)));
        // Saving "com.kept.music" as ignored is the only reason it is missing from the list.
        PhotoClearApplication.getApplication().svaeIgnoreApp("com.kept.music");
    }

    @Test
    public void homeRamCardBoostStopsCheckedAppsAndShowsFreedSize() throws Exception {
        // The home screen is started first, and its cards are tapped to reach the boost screen.
        SuperCleanActivity home = AppDriver.startHome();
        // AppDriver.tap returns the intent the tap started, and AppDriver.open launches the
        // activity it names.
        final BoostActivityNew boost = AppDriver.open(AppDriver.tap(home, R.id.rl_super_ram));
        final ListView list = (ListView) boost.findViewById(R.id.lv_process);
        // The list is filled off the main thread, so the test waits until an adapter is set.
        AppDriver.waitFor("the running apps", () -> list.getAdapter() != null);

        // largest first; this app, a system app, an unknown process and the ignored app are left out
        assertEquals(2, list.getAdapter().getCount());
        // The main and ":remote" processes are merged: 100 * 1024 + 50 * 1024 KB = 150 MiB = 150L
        // << 20 bytes.
        assertEquals("com.big.game", ((ProcessInfo) list.getAdapter().getItem(0)).getPackName());
        assertEquals(150L << 20, ((ProcessInfo) list.getAdapter().getItem(0)).getMemSize());
        assertEquals("com.small.chat", ((ProcessInfo) list.getAdapter().getItem(1)).getPackName());
        // With both rows ticked, the button total is 150 + 20 = 170 MiB, shown as "170M".
        TextView button = (TextView) boost.findViewById(R.id.tv_clean_up);
        assertEquals(boost.getString(R.string.release_button) + " (170M)", button.getText().toString());

        // untick the small app, then boost
        list.getAdapter().getView(1, null, list).findViewById(R.id.cb_process).performClick();
        // Unticking the 20 MiB chat app leaves 150M on the button at once, before anything is
        // stopped.
        assertEquals(boost.getString(R.string.release_button) + " (150M)", button.getText().toString());
        button.performClick();
        // The boost runs after its animation, so the main looper is advanced three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // A single entry although the package runs two processes, and no entry for the unticked
        // chat app.
        assertEquals(Arrays.asList("com.big.game"), ProcessShadow.KILLED);
        // The expected text is built with the platform formatter for the same 150 MiB, so it
        // follows the test locale.
        String freed = boost.getString(R.string.clean_memory_success_clean_new,
                android.text.format.Formatter.formatFileSize(boost, 150L << 20));
        assertEquals(freed, text(boost, R.id.tv_boost_size));
        assertEquals(View.VISIBLE, boost.findViewById(R.id.fl_boost_finish).getVisibility());
        // The shadowed memory figures do not change, so the used share stays at 75.
        assertEquals("75", text(boost, R.id.tv_memory));

        // the ignore icon opens the ignore list
        assertEquals("com.ixtavik.boost.cleaner.clean.activity.IgnoreActivity",
                AppDriver.tap(boost, R.id.iv_ignore).getComponent().getClassName());

        // opened again within 60 s: the result without a scan
        BoostActivityNew again = AppDriver.open(AppDriver.tap(home, R.id.iv_animation));
        // The repeated screen shows its result after a shorter wait and never scans.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Within 60 s of the last clean, the "second in" text replaces the freed size.
        assertEquals(again.getString(R.string.phone_boost_second_in), text(again, R.id.tv_boost_size));
        assertEquals(View.GONE, again.findViewById(R.id.rl_clean).getVisibility());

        // a minute later it scans again
        ShardUtils.setLastCleanMemoryTime(home, System.currentTimeMillis() - 61_000);
        // The last clean time was set 61 s back, one second past the 60 s window, so this opening
        // scans again.
        final BoostActivityNew later = AppDriver.open(AppDriver.tap(home, R.id.rl_super_ram));
        AppDriver.waitFor("the running apps",
                () -> ((ListView) later.findViewById(R.id.lv_process)).getAdapter() != null);
        // The clean panel that was hidden on the repeat is visible again after a fresh scan.
        assertEquals(View.VISIBLE, later.findViewById(R.id.rl_clean).getVisibility());
    }

    /**
     * Follows the launcher's path: from the app's launcher activity to its shortcut XML, then to
     * the intent in that XML.
     */
    @Test
    public void homeScreenShortcutStopsBackgroundAppsAndShowsCountAndSize() throws Exception {
        // the launcher reads the shortcuts its launcher activity names and starts one's intent
        PackageManager pm = AppDriver.context().getPackageManager();
        // Resolves this package's MAIN/LAUNCHER activity; flags 0 does not load its meta-data.
        ActivityInfo launcher = pm.resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(AppDriver.context().getPackageName()), 0).activityInfo;
        // The activity is looked up again with GET_META_DATA so that metaData holds the shortcuts
        // resource id.
        launcher = pm.getActivityInfo(new ComponentName(launcher.packageName, launcher.name), PackageManager.GET_META_DATA);
        // "android.app.shortcuts" names the XML resource that lists the launcher shortcuts.
        XmlResourceParser xml = AppDriver.context().getResources().getXml(launcher.metaData.getInt("android.app.shortcuts"));
        Intent shortcut = null;
        // The action and target attributes are in the android namespace, so they are read through
        // its URI.
        String androidNamespace = "http://schemas.android.com/apk/res/android";
        // Walks every tag; each <intent> replaces the one before it, so the last intent in the
        // file is the one started.
        while (xml.next() != XmlPullParser.END_DOCUMENT) {
            if (xml.getEventType() == XmlPullParser.START_TAG && "intent".equals(xml.getName())) {
                shortcut = new Intent(xml.getAttributeValue(androidNamespace, "action")).setClassName(
                        xml.getAttributeValue(androidNamespace, "targetPackage"), xml.getAttributeValue(androidNamespace, "targetClass"));
            }
        }

        // The shortcut screen does its boost without any tap.
        ShortCutActivity activity = AppDriver.open(shortcut);
        // Kills run in the background; the test waits until both listed apps are stopped.
        AppDriver.waitFor("the stopped apps", () -> ProcessShadow.KILLED.size() == 2);
        // The same order as the boost list, largest first: 150 MiB, then 20 MiB.
        assertEquals(Arrays.asList("com.big.game", "com.small.chat"), ProcessShadow.KILLED);
        // 150 + 20 MiB = 170L << 20 bytes, formatted the way the screen formats it.
        String size = android.text.format.Formatter.formatFileSize(activity, 170L << 20);
        assertEquals("2 apps stopped, " + size + " freed", text(activity, R.id.tv_show_shortmsg));
        // The shortcut boost also stores the last clean time, which the 60 s repeat check on the
        // boost screen reads.
        assertTrue(System.currentTimeMillis() - ShardUtils.getLastCleanMemoryTime(activity) < 10_000);
    }

    /**
     * Units step by 1024 and always keep two decimals.
     */
    @Test
    public void sizesAreFormattedInBinaryUnitsWithTwoDecimals() {
        // 1023 is below one KB, so it stays in bytes.
        assertEquals("1023.00 B", FileUtils.formatFileSize(1023));
        assertEquals("1.00 KB", FileUtils.formatFileSize(1024));
        // 12939428 / 1048576 = 12.3400..., shown as 12.34 MB.
        assertEquals("12.34 MB", FileUtils.formatFileSize(12939428));
        // 3L << 29 is 1.5 * 2^30 bytes, and formatFileLength returns it as 1.5 in GiB.
        assertEquals(1.5f, FileUtils.formatFileLength(3L << 29), 0.0001f);
    }

    /**
     * Builds a process entry with only pid and name set; its PSS in KB goes into
     * ProcessShadow.PSS_KB under the same pid, where the shadow finds it.
     */
    private static ActivityManager.RunningAppProcessInfo process(int pid, String name, int pssKb) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = pid;
        info.processName = name;
        ProcessShadow.PSS_KB.put(pid, pssKb);
        return info;
    }
}
