package com.ixtavik.boost.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.controller.SuperStartActivity;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Drives the app under Robolectric the way a user reaches its jobs: the launcher start, taps on
 * cards and drawer items, and the apps and files the device holds.
 */
public final class AppDriver {

    private AppDriver() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity the manifest names and returns the home screen it opens. */
    public static SuperCleanActivity startHome() {
        Activity start = Robolectric.buildActivity(SuperStartActivity.class).setup().get();
        Intent home = shadowOf(start).getNextStartedActivity();
        assertNotNull("the start screen opens nothing", home);
        assertEquals(SuperCleanActivity.class.getName(), home.getComponent().getClassName());
        SuperCleanActivity activity = Robolectric.buildActivity(SuperCleanActivity.class, home).setup().get();
        idle();
        return activity;
    }

    /** Taps the view and returns the screen that the tap started. */
    public static Intent tap(Activity activity, int viewId) {
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(viewId).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Picks a drawer item of the home screen and returns the screen it started. */
    public static Intent drawer(SuperCleanActivity home, int itemId) {
        shadowOf(home).clearNextStartedActivities();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        // Robolectric does not run the drawer's closing slide, whose end opens the item's screen
        drawer.closeDrawer(GravityCompat.START, false);
        idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Picks an item of the screen's toolbar menu and returns the screen it started. */
    public static Intent menu(Activity activity, int toolbarId, int itemId) {
        shadowOf(activity).clearNextStartedActivities();
        ((Toolbar) activity.findViewById(toolbarId)).getMenu().performIdentifierAction(itemId, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the screen an intent names, through its whole start. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        assertNotNull("no screen was started", intent);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while worker threads finish, until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }

    /** Installs a user app whose APK file holds the given bytes, requesting the permissions. */
    public static PackageInfo installApp(String packageName, byte[] apk, String... permissions) {
        File file = new File(context().getFilesDir(), packageName + ".apk");
        write(file, apk);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.firstInstallTime = System.currentTimeMillis();
        info.requestedPermissions = permissions.length == 0 ? null : permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = packageName;
        info.applicationInfo.sourceDir = file.getPath();
        info.applicationInfo.publicSourceDir = file.getPath();
        shadowOf(context().getPackageManager()).installPackage(info);
        return info;
    }

    /** The package manager's own record of an installed app, to change. */
    public static PackageInfo installed(String pkg) {
        return shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(pkg);
    }

    /** Installs a user app whose launcher activity shows the label (null: the activity's name). */
    public static void launcherApp(String pkg, String label) {
        installApp(pkg, new byte[]{0});
        ShadowPackageManager pm = shadowOf(context().getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** Gives an installed app the sizes the system reports for it. */
    public static void sizes(PackageInfo app, long code, long data, long cache) {
        PackageStats stats = new PackageStats(app.packageName);
        stats.codeSize = code;
        stats.dataSize = data;
        stats.cacheSize = cache;
        shadowOf(context().getPackageManager()).addPackage(app, stats);
    }

    /** Sets the device's memory figures. */
    public static void memory(long total, long available) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = total;
        memory.availMem = available;
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    /** Sets the data volume's size and free space in blocks of 4 KiB. */
    public static void storage(long blocks, long free) {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) blocks, (int) free, (int) free);
    }

    /** Points the app's server URL of the key at the path on the local stand-in server. */
    public static void serverUrl(String key, HttpServer server, String path) {
        context().getSharedPreferences("server_urls", Context.MODE_PRIVATE).edit()
                .putString(key, "http://127.0.0.1:" + server.getAddress().getPort() + path).commit();
    }

    /** Sets the running processes, each of the one package it is named after, with pids 101, 102, ... */
    public static void running(String... pkgs) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String pkg : pkgs) {
            processes.add(new ActivityManager.RunningAppProcessInfo(pkg, 101 + processes.size(), new String[]{pkg}));
        }
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    /** Takes started services off the list up to the first of the class and returns its intent, or null. */
    public static Intent startedService(Class<? extends Service> cls) {
        for (Intent next; (next = app().getNextStartedService()) != null; ) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** Runs the service for the intent (null: a plain start) and returns the screen it started, if any. */
    public static Intent runService(Class<? extends Service> cls, Intent intent) {
        app().clearNextStartedActivities();
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        return app().getNextStartedActivity();
    }

    /** Sends the system's broadcast and returns the screen it started, if any. */
    public static Intent broadcast(String action) {
        app().clearNextStartedActivities();
        context().sendBroadcast(new Intent(action));
        idle();
        return app().getNextStartedActivity();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen's fragment of the type. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lays the list out 1000 px wide and as tall as all its rows, so each row has its view. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list;
    }

    /** The views added to the window manager, such as overlays, oldest first. */
    public static List<View> windows() {
        WindowManager wm = (WindowManager) context().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** The notification posted with the id, or null. */
    public static Notification notification(int id) {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** Per-process memory and every kill, which Robolectric does not keep. */
    @Implements(ActivityManager.class)
    public static class ProcessShadow extends ShadowActivityManager {
        public static final Map<Integer, Integer> PSS_KB = new HashMap<>();
        public static final List<String> KILLED = new ArrayList<>();

        public static void reset() {
            PSS_KB.clear();
            KILLED.clear();
        }

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                Integer kb = PSS_KB.get(pids[i]);
                infos[i].otherPss = kb == null ? 0 : kb;
            }
            return infos;
        }

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            KILLED.add(packageName);
        }
    }

    private static ShadowApplication app() {
        return shadowOf((Application) context());
    }

    /** Writes a file under external storage, creating its folders. */
    public static File plant(String path, byte[] data) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        write(file, data);
        return file;
    }

    private static void write(File file, byte[] data) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
