package com.ixtavik.boost.cleaner.applock.utils;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

public class AndroidUtils {

    /**
     * Whether the app may show floating windows. From Android 6 this is canDrawOverlays; on 4.4 and
     * 5 (where MIUI and Flyme add their own switch) the hidden AppOpsManager.checkOp is asked about
     * OP_SYSTEM_ALERT_WINDOW (24). Before 4.4 the manifest permission is enough.
     */
    public static boolean isFloatWindowOpAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
                return AppOpsManager.MODE_ALLOWED == (Integer) method.invoke(manager, 24, android.os.Process.myUid(), context.getPackageName());
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the screen where the floating-window permission is switched on: MIUI's and Flyme's
     * permission editors, else the app's details page.
     */
    public static void openSetting(Context context) {
        Intent intent;
        if ("Meizu".equals(Build.MANUFACTURER)) {
            intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.putExtra("packageName", context.getPackageName());
        } else {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", context.getPackageName());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(details);
        }
    }

    /**
     * LockScreenService reads the app in front from the usage stats from Android 5 on, which the
     * user must allow in the usage access settings; this opens them when not yet allowed.
     */
    public static void checkUsageAccess(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (manager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                context.getPackageName()) != AppOpsManager.MODE_ALLOWED) {
            try {
                context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            } catch (ActivityNotFoundException e) {
            }
        }
    }
}
