/*
 * Builds one AppItem per launcher activity of each installed non-system app other than this one.
 * Each item gets type 1, the remove marker off, the activity label as its name and the app icon
 * when that loads. A failure for a single package skips or degrades that entry. A runtime failure
 * of the whole query returns whatever was collected so far, possibly an empty list.
 */
package com.ixtavik.boost.cleaner.gameboost.utils;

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

    public LoadAppInfo() {
    }

    public List<AppItem> LoadAppInfo() throws DeadObjectException {
        List<AppItem> items = new ArrayList<AppItem>();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> infos = null;
        try {
            infos = PhotoClearApplication.getApplication().getPackageManager().queryIntentActivities(mainIntent, 0);
            String name = PhotoClearApplication.getApplication().getPackageName();

            // A package with several launcher activities appears once per activity, so the list
            // can hold repeated packages.
            for (ResolveInfo resolveInfo : infos) {
                if (!name.equals(resolveInfo.activityInfo.packageName)) {
                    AppItem gameApp = null;
                    PackageInfo packageInfo = null;
                    try {
                        try {
                            packageInfo = PhotoClearApplication.getApplication().getPackageManager().getPackageInfo(resolveInfo.activityInfo.packageName, 0);
                            // FLAG_SYSTEM marks preinstalled system apps, which are left out.
                            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                                continue;
                            } else {
                                gameApp = new AppItem();
                                gameApp.setType(1);
                                gameApp.setShowRemove(false);
                                PackageManager pm = PhotoClearApplication.getApplication().getPackageManager();
                                try {
                                    // Any failure here keeps the entry with a null drawable, which
                                    // GameRlvAdapter replaces with the stock Android icon.
                                    gameApp.drawable = packageInfo.applicationInfo.loadIcon(pm);
                                } catch (OutOfMemoryError e) {
                                    gameApp.drawable = null;
                                } catch (IllegalArgumentException e) {
                                    gameApp.drawable = null;
                                } catch (Surface.OutOfResourcesException e) {
                                    gameApp.drawable = null;
                                } catch (Exception e) {
                                    gameApp.drawable = null;
                                }
                                gameApp.setPackageName(resolveInfo.activityInfo.packageName);
                                gameApp.setName(resolveInfo.loadLabel(PhotoClearApplication.getApplication().getPackageManager()).toString());
                                items.add(gameApp);
                            }
                        } catch (OutOfMemoryError e) {
                            // An OutOfMemoryError while reading package info or building the entry
                            // drops only that app.
                            continue;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // A package removed between the activity query and this lookup is logged
                        // and skipped.
                        e.printStackTrace();
                    }
                }
            }
        } catch (RuntimeException e) {
        }

        // Also reached after a RuntimeException in the query or in label loading ends the loop;
        // items gathered before it are returned.
        return items;
    }
}
