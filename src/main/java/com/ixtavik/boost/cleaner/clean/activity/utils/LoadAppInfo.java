/*
 * Builds the list of apps the user could choose to ignore. It takes every launcher activity the
 * package manager reports, except those of this app's own package and of packages flagged as
 * system apps. Each match becomes an AppItem with type 1, the activity's label, its package name
 * and its icon.
 */
package com.ixtavik.boost.cleaner.clean.activity.utils;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.DeadObjectException;
import android.view.Surface;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.clean.activity.ignoreentity.AppItem;

import java.util.ArrayList;
import java.util.List;

public class LoadAppInfo {
    /**
     * Although it shares the class name, the return type makes this an ordinary method, called on
     * an instance.
     */
    public List<AppItem> LoadAppInfo() throws DeadObjectException {
        List<AppItem> list = new ArrayList<>();
        try {
            Intent it = new Intent(Intent.ACTION_MAIN, null);
            it.addCategory(Intent.CATEGORY_LAUNCHER);
            // Each ResolveInfo is one launcher activity, so an app with several of them yields
            // several items.
            List<ResolveInfo> resolveInfos = PhotoClearApplication.getApplication().getPackageManager().queryIntentActivities(it, 0);
            String selfName = PhotoClearApplication.getApplication().getPackageName();

            for (ResolveInfo ri : resolveInfos) {

                if (!selfName.equals(ri.activityInfo.packageName)) {
                    try {
                        try {
                            // The package can vanish between the query and this call.
                            // getPackageInfo then throws NameNotFoundException, and that app is
                            // logged and skipped.
                            PackageInfo info = PhotoClearApplication.getApplication().getPackageManager().getPackageInfo(ri.activityInfo.packageName, 0);
                            // skip system apps
                            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                                AppItem item = new AppItem();
                                item.setType(1);
                                item.setShowRemove(false);
                                PackageManager pm = PhotoClearApplication.getApplication().getPackageManager();
                                try {
                                    // A failed icon load sets drawable to null instead of dropping
                                    // the app, so the app is still listed.
                                    item.drawable = info.applicationInfo.loadIcon(pm);
                                } catch (OutOfMemoryError
                                        | IllegalArgumentException
                                        | Surface.OutOfResourcesException sfe) {
                                    item.drawable = null;
                                } catch (Exception e) {
                                    item.drawable = null;
                                }
                                item.setPackageName(ri.activityInfo.packageName);
                                item.setName(ri.loadLabel(PhotoClearApplication.getApplication().getPackageManager()).toString());
                                list.add(item);
                            }
                        } catch (OutOfMemoryError e) {
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (RuntimeException e) {
        }
        // A RuntimeException anywhere, the query included, ends the scan and returns whatever was
        // collected, possibly nothing. An OutOfMemoryError skips only the current app.
        return list;
    }
}
