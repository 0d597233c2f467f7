/*
 * Robolectric tests that open the app manager from the home screen through AppDriver and check two
 * tabs: the apps tab's order, header and uninstall flow, and the APK tab's scan and delete. They
 * also check which screens the package-removal receivers open afterwards. Each test first loads
 * the fake package manager or media store with apps of chosen sizes and install times, or with APK
 * files. Helpers tap views, idle the main looper and read the static adapters
 * AppFragment.appAdapter and ApkFragment.apkAdapter, so what they read comes from the screen
 * opened most recently.
 */
package com.ixtavik.boost.cleaner.manager;

import static com.ixtavik.boost.cleaner.AppDriver.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.MediaStoreStandIn;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.JunkActivityNew;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.clean.entity.Appli;
import com.ixtavik.boost.cleaner.clean.entity.MyFile;
import com.ixtavik.boost.cleaner.controller.DeleteAppActivity;
import com.ixtavik.boost.cleaner.controller.FinishActivity;
import com.ixtavik.boost.cleaner.manager.activity.ManagerActivity;
import com.ixtavik.boost.cleaner.manager.activity.UnInstallActivity;
import com.ixtavik.boost.cleaner.manager.fragment.ApkFragment;
import com.ixtavik.boost.cleaner.manager.fragment.AppFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app manager's apps and APK tabs opened from the home screen, and what follows
 * the uninstalls they start.
 */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    /**
     * One mebibyte; sizes are given in it while the screens show decimal megabytes, so 30 * MB =
     * 31,457,280 bytes reads as 31.46 MB.
     */
    private static final long MB = 1L << 20;

    @Before
    public void freshCounters() {
        // the app's counters are static and outlive a test in this JVM
        PhotoClearApplication.countAppSize = 0;
        PhotoClearApplication.isMyApp = false;
    }

    @Test
    public void appsTabListsSortsAndAsksToUninstallTheCheckedApp() throws Exception {
        // Big is the larger and newer app, so it leads the default list, which the second test
        // shows is ordered by size, largest first.
        install("com.example.big", "Big", 30 * MB, 2000L);
        install("com.example.small", "Small", 10 * MB, 1000L);
        View apps = openAppsTab();
        TextView header = (TextView) apps.findViewById(R.id.tv_showas);
        // IXTAVIK is a row the adapter adds itself; with only two apps it comes last.
        assertEquals("Big Small IXTAVIK", names(AppFragment.appAdapter.getData()));
        // The header sums code sizes: 30 MiB + 10 MiB = 41,943,040 bytes, shown as 41.94 MB.
        assertEquals("2 apps use 41.94 MB", header.getText().toString());

        // The first tap on the size column flips the list to smallest first.
        assertEquals("Small Big IXTAVIK", sortBy(apps, R.id.ll_sort_size));

        ListView list = (ListView) apps.findViewById(R.id.lv_show_apk);
        // Row 1 is Big after the sort above; tapping the row itself, not its checkbox, opens the
        // info dialog.
        list.performItemClick(list.getChildAt(1), 1, 1);
        AlertDialog info = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("com.example.big", ((TextView) info.findViewById(R.id.tv_showpackage)).getText().toString());
        info.dismiss();

        list.getChildAt(1).findViewById(R.id.cb_check).performClick();
        // Only Big's 30 MiB is counted, shown as 31.46 MB.
        assertEquals("Uninstall 1 apps (31.46 MB)", ((TextView) apps.findViewById(R.id.bt_remove)).getText().toString());
        apps.findViewById(R.id.bt_remove).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView removing = (ListView) confirm.findViewById(R.id.lv_dialog);
        assertEquals("Big", ((Appli) removing.getAdapter().getItem(0)).appName);
        assertEquals(1, removing.getAdapter().getCount());

        // Confirming fires one system delete request per checked app and drops each from the
        // adapter.
        List<Intent> asked = confirmUninstall(apps, confirm, 1);
        assertEquals(Intent.ACTION_DELETE, asked.get(0).getAction());
        assertEquals("com.example.big", asked.get(0).getData().getSchemeSpecificPart());
        assertEquals("Small IXTAVIK", names(AppFragment.appAdapter.getData()));
        // The header recomputes from what remains: 10 MiB is 10,485,760 bytes, shown as 10.49 MB.
        assertEquals("1 apps use 10.49 MB", header.getText().toString());
        // the removed app stays out of the list when it is sorted again
        assertEquals("Small IXTAVIK", sortBy(apps, R.id.ll_sort_size));
    }

    @Test
    public void sortColumnsToggleAndKeepTheAdRowFourth() throws Exception {
        install("com.example.a", "Anna", 40 * MB, 3000L);
        install("com.example.b", "Bert", 10 * MB, 4000L);
        install("com.example.c", "Carl", 30 * MB, 1000L);
        install("com.example.d", "Dora", 20 * MB, 2000L);
        View apps = openAppsTab();
        // Default order is by size, largest first (Anna 40, Carl 30, Dora 20, Bert 10 MiB), with
        // the IXTAVIK row held at index 3 rather than at the end.
        assertEquals("Anna Carl Dora IXTAVIK Bert", names(AppFragment.appAdapter.getData()));
        // each column sorts one way on the first tap and the other way on the next
        assertEquals("Bert Dora Carl IXTAVIK Anna", sortBy(apps, R.id.ll_sort_size));
        assertEquals("Anna Carl Dora IXTAVIK Bert", sortBy(apps, R.id.ll_sort_size));
        // Date sorts newest install first on its first tap: Bert 4000, Anna 3000, Dora 2000, Carl
        // 1000.
        assertEquals("Bert Anna Dora IXTAVIK Carl", sortBy(apps, R.id.ll_sort_date));
        assertEquals("Carl Dora Anna IXTAVIK Bert", sortBy(apps, R.id.ll_sort_date));
        // Name sorts Z to A on its first tap.
        assertEquals("Dora Carl Bert IXTAVIK Anna", sortBy(apps, R.id.ll_sort_name));
        assertEquals("Anna Bert Carl IXTAVIK Dora", sortBy(apps, R.id.ll_sort_name));
        // The four apps total 100 MiB, 104,857,600 bytes, which the header shows as 105 MB with no
        // decimals.
        assertEquals("4 apps use 105 MB", ((TextView) apps.findViewById(R.id.tv_showas)).getText().toString());
    }

    @Test
    public void apkTabListsPlantedApksAndDeletesTheCheckedOne() throws Exception {
        // Plants two APK files in the fake media store, where the home screen's scan looks for
        // them.
        MediaStoreStandIn media = MediaStoreStandIn.install();
        File game = media.add(MediaStoreStandIn.FILE, "Download/game.apk", new byte[3000], 2000);
        File old = media.add(MediaStoreStandIn.FILE, "Download/old.apk", new byte[1000], 1000);
        // Only game.apk gets archive info, and its package name is this app's own, so the tab
        // shows it as installed under the label Game; old.apk has none and is shown by its file
        // name.
        PackageInfo archive = new PackageInfo();
        archive.packageName = AppDriver.context().getPackageName();
        archive.applicationInfo = new ApplicationInfo();
        archive.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(AppDriver.context().getPackageManager()).setPackageArchiveInfo(game.getAbsolutePath(), archive);

        SuperCleanActivity home = AppDriver.startHome();
        // PhotoClearApplication.path collects the scanned APK paths, so two entries mean both
        // files were found before the manager opens.
        AppDriver.waitFor("the APK scan", () -> PhotoClearApplication.path.size() == 2);
        ManagerActivity manager = AppDriver.open(AppDriver.tap(home, R.id.ll_super_appmanager));
        ((TabLayout) manager.findViewById(R.id.tl_title)).getTabAt(2).select();
        // Two files make three rows; the third, checked below, is an extra row of type 1.
        AppDriver.waitFor("the APK files", () -> ApkFragment.apkAdapter.getCount() == 3);
        View tab = fragment(manager, ApkFragment.class).getView();
        ListView list = (ListView) tab.findViewById(R.id.lv_show_apk);
        assertEquals("Game", text(list, 0, R.id.tv_appname));
        assertEquals("Installed", text(list, 0, R.id.tv_date));
        assertEquals("old", text(list, 1, R.id.tv_appname));
        assertEquals("UnInstalled", text(list, 1, R.id.tv_date));
        assertEquals(1, ((MyFile) ApkFragment.apkAdapter.getItem(2)).type);

        // Checks old.apk in row 1 and confirms with the dialog's positive button.
        list.getChildAt(1).findViewById(R.id.cb_check).performClick();
        tab.findViewById(R.id.bt_remove).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion removes the file from disk, its row from the adapter and its path from
        // PhotoClearApplication.path, leaving Game first.
        AppDriver.waitFor("the deletion", () -> ApkFragment.apkAdapter.getCount() == 2);
        assertFalse(old.exists());
        assertTrue(game.exists());
        assertEquals("Game", ((MyFile) ApkFragment.apkAdapter.getItem(0)).getName());
        assertEquals(1, PhotoClearApplication.path.size());
    }

    @Test
    public void removalsTheAppStartedLeadToTheFinishScreenWithTheirSize() throws Exception {
        install("com.example.big", "Big", 30 * MB, 2000L);
        install("com.example.small", "Small", 10 * MB, 1000L);
        View apps = openAppsTab();
        ListView list = (ListView) apps.findViewById(R.id.lv_show_apk);
        // Checks both apps, so one confirmation requests two uninstalls.
        list.getChildAt(0).findViewById(R.id.cb_check).performClick();
        list.getChildAt(1).findViewById(R.id.cb_check).performClick();
        apps.findViewById(R.id.bt_remove).performClick();
        confirmUninstall(apps, (AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), 2);
        // With both apps gone, only the IXTAVIK row is left for any sort.
        assertEquals("IXTAVIK", sortBy(apps, R.id.ll_sort_name));

        // For the two uninstalls the app started, the test expects the first removal to open
        // nothing and the second to open UnInstallActivity.
        assertNull(removed("com.example.big"));
        Intent unInstall = removed("com.example.small");
        assertEquals(UnInstallActivity.class.getName(), unInstall.getComponent().getClassName());
        // leaving the rotation with Back opens no finish screen later
        ActivityController<UnInstallActivity> left = Robolectric.buildActivity(UnInstallActivity.class, unInstall).setup();
        // Back, then a full teardown; clearing started activities afterwards means anything found
        // after idling 5 seconds came from a callback still pending.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(left.get()).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
        // Left alone for 5 seconds, a second UnInstallActivity goes on to FinishActivity tagged
        // UNINSTALL.
        UnInstallActivity rotating = AppDriver.open(unInstall);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent finish = shadowOf(rotating).getNextStartedActivity();
        assertEquals("UNINSTALL", finish.getStringExtra("flag"));
        FinishActivity result = AppDriver.open(finish);
        // The freed size is the sum of both removed apps, 40 MiB, shown as 41.94 MB.
        assertEquals("41.94 MB freed", ((TextView) result.findViewById(R.id.tv_photo_size)).getText().toString());

        // a removal the app did not start offers the junk clean; an update removes nothing
        DeleteAppActivity offer = AppDriver.open(removed("com.example.other"));
        // com.example.other was not in the confirmed batch, so its removal opens
        // DeleteAppActivity, whose clean button leads to JunkActivityNew.
        assertEquals(JunkActivityNew.class.getName(), AppDriver.tap(offer, R.id.bt_clean).getComponent().getClassName());
        Intent update = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.other"));
        // EXTRA_REPLACING marks the removal half of a package update; the receivers must open
        // nothing for it.
        update.putExtra(Intent.EXTRA_REPLACING, true);
        assertNull(removed(update));
    }

    /** The apps tab, which the home screen's app manager card opens. */
    private static View openAppsTab() throws Exception {
        SuperCleanActivity home = AppDriver.startHome();
        Intent intent = AppDriver.tap(home, R.id.ll_super_appmanager);
        // The home card opens the manager with the flag noapplock.
        assertEquals("noapplock", intent.getStringExtra("flag"));
        final View apps = fragment(AppDriver.<ManagerActivity>open(intent), AppFragment.class).getView();
        // The test takes the size column becoming enabled as the sign that the apps and their
        // sizes have loaded.
        AppDriver.waitFor("the apps and their sizes", () -> apps.findViewById(R.id.ll_sort_size).isEnabled());
        return apps;
    }

    /** Confirms the uninstall dialog and returns the system uninstall requests it fired. */
    private static List<Intent> confirmUninstall(View apps, AlertDialog dialog, final int count) throws Exception {
        Activity manager = (Activity) apps.getContext();
        // Clears earlier starts so only the requests this confirmation fires are collected.
        shadowOf(manager).clearNextStartedActivities();
        final int before = AppFragment.appAdapter.getCount();
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The adapter shrinking by count is the sign that the requests have been fired.
        AppDriver.waitFor("the uninstall requests", () -> AppFragment.appAdapter.getCount() == before - count);
        List<Intent> asked = new ArrayList<>();
        // Each request is inserted at the front, so the returned list is in the reverse of the
        // order getNextStartedActivity hands them out.
        for (Intent next; (next = shadowOf(manager).getNextStartedActivity()) != null; ) {
            asked.add(0, next);
        }
        assertEquals(count, asked.size());
        return asked;
    }

    /**
     * Delivers the system's removal broadcast to the receivers the manifest declares for it
     * (Robolectric keeps their action but drops the "package" data scheme, so sendBroadcast would
     * not reach them) and returns the screen they opened, if any.
     */
    private static Intent removed(Intent removal) {
        PhotoClearApplication app = PhotoClearApplication.getApplication();
        // Clears earlier starts so a null result means these receivers opened nothing.
        shadowOf(app).clearNextStartedActivities();
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(removal)) {
            receiver.onReceive(app, removal);
        }
        // Idles so any screen the receivers post is started before it is read.
        AppDriver.idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static Intent removed(String pkg) {
        // Builds the removal broadcast with the package: URI the system uses for it.
        return removed(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
    }

    private static String text(ListView list, int row, int id) {
        // getChildAt counts only the list's laid-out children, so the row must be on screen.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static String sortBy(View apps, int column) {
        // Idles so the resort and the adapter update finish before the order is read.
        apps.findViewById(column).performClick();
        AppDriver.idle();
        return names(AppFragment.appAdapter.getData());
    }

    private static String names(List<?> apps) {
        StringBuilder sb = new StringBuilder();
        for (Object app : apps) {
            // Joins app names with single spaces; every item, the IXTAVIK row included, must be an
            // Appli or the cast throws.
            sb.append(sb.length() == 0 ? "" : " ").append(((Appli) app).appName);
        }
        return sb.toString();
    }

    private static void install(String pkg, String label, long codeSize, long installTime) {
        // Installs a stub package, then sets what the tab reads: install time for the date sort,
        // label for the name, FLAG_INSTALLED, and codeSize as the size behind the header and the
        // size sort.
        PackageInfo info = AppDriver.installApp(pkg, new byte[]{1});
        info.firstInstallTime = installTime;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        AppDriver.sizes(info, codeSize, 0, 0);
    }
}
