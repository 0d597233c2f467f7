package com.ixtavik.boost.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;
import com.ixtavik.boost.cleaner.controller.SuperStartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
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
    public static PackageInfo installApp(String packageName, byte[] apk, String... permissions) throws IOException {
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

    /** Writes a file under external storage, creating its folders. */
    public static File plant(String path, byte[] data) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        write(file, data);
        return file;
    }

    private static void write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
