/*
 * Gathers storage sizes for every installed non-system app except this one, through the hidden
 * PackageManager method getPackageSizeInfo found by reflection and cached in a field. Each request
 * answers later through an IPackageStatsObserver callback on a non-UI thread, and that callback
 * builds the Appli under the lock of mSystemCacheList. Both getAllCache variants return the list
 * object once all requests are sent, so it may still be filling. The listener variant also
 * re-sorts by total size after each add, sends a copy to onUpdate, and stops early when
 * PhotoClearApplication.apkIsScan is set.
 */
package com.ixtavik.boost.cleaner.manager.appmanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.clean.entity.Appli;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 获取系统的应用缓存
 */
public class AppCacheUtils {
    /**
     * Replaced by a new list at the start of each getAllCache call; callbacks add to it under its
     * own lock.
     */
    private ArrayList<Appli> mSystemCacheList;
    /**
     * Looked up once and reused by later calls on the same instance.
     */
    private Method mGetPackageSizeInfoMethod;
    private Context mContext;
    private PackageManager packageManager;

    public AppCacheUtils(Context context) {
        mContext = context;
        packageManager = context.getPackageManager();
    }

    public ArrayList<Appli> getAllCache() {
        mSystemCacheList = new ArrayList<Appli>();
        /* 通过AIDL调用系统隐藏的接口方法 ，得到缓存信息*/
        try {
            // Reflection is needed because getPackageSizeInfo is not part of the public
            // PackageManager API.
            if (mGetPackageSizeInfoMethod == null) {
                mGetPackageSizeInfoMethod = mContext.getPackageManager().getClass()
                        .getMethod("getPackageSizeInfo", new Class[]{String.class, IPackageStatsObserver.class});
            }
        } catch (NoSuchMethodException e) {
            System.out.println("AppCacheUtils.getAllCache------------->");
            // Callers get null, not an empty list, when the method cannot be found.
            return null;
        }

        List<PackageInfo> list = packageManager.getInstalledPackages(0);

        try {
            for (final PackageInfo info : list) {
                // FLAG_SYSTEM is bit 0, so the AND is 0 for user apps and 1 for system apps; only
                // user apps are queried.
                if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    mGetPackageSizeInfoMethod.invoke(mContext.getPackageManager(),
                            info.packageName, new IPackageStatsObserver.Stub() {
                                @Override
                                public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                                    // 此方法运行在非UI线程
                                    synchronized (mSystemCacheList) {
                                        if (succeeded) {
                                            Appli appli = new Appli();
                                            appli.packName = info.packageName;
                                            appli.firstInstallTime = info.firstInstallTime;
                                            ApplicationInfo applicationInfo = info.applicationInfo;
                                            appli.version = info.versionCode;
                                            appli.versionName = info.versionName;
                                            appli.appName = applicationInfo.loadLabel(packageManager)
                                                    .toString();
                                            Drawable icon = applicationInfo.loadIcon(packageManager);
                                            appli.pic = icon;
                                            appli.cachesize = stats.cacheSize;
                                            appli.codesize = stats.codeSize;
                                            appli.datasize = stats.dataSize;
                                            // Total size is cache plus data plus code, e.g. 2 MB +
                                            // 10 MB + 30 MB gives 42 MB.
                                            appli.Size = stats.cacheSize + stats.dataSize + stats.codeSize;
                                            // Leaves this app out of its own results.
                                            if (!appli.packName
                                                    .equals(mContext.getPackageName())) {
                                                mSystemCacheList.add(appli);

                                            }
                                        }
                                    }
                                }
                            });
                }
                // Blocks the calling thread about 30 ms per installed package, e.g. 100 packages
                // take at least 3 s.
                SystemClock.sleep(30);
            }
        } catch (InvocationTargetException | IllegalAccessException e) {
        }
        // An invoke failure ends the loop without a message, and the results gathered so far are
        // still returned.
        return mSystemCacheList;
    }

    public ArrayList<Appli> getAllCache(final OnDataListener listener) {
        mSystemCacheList = new ArrayList<Appli>();
        // Stays null, so a missing method gives the caller null.
        ArrayList<Appli> arrayList = null;
        /* 通过AIDL调用系统隐藏的接口方法 ，得到缓存信息*/
        try {
            if (mGetPackageSizeInfoMethod == null) {
                mGetPackageSizeInfoMethod = mContext.getPackageManager().getClass()
                        .getMethod("getPackageSizeInfo", new Class[]{String.class, IPackageStatsObserver.class});
            }
        } catch (NoSuchMethodException e) {
            return arrayList;
        }

        List<PackageInfo> list = packageManager.getInstalledPackages(0);

        try {
            for (final PackageInfo info : list) {
                // Checked before each request, so a set apkIsScan flag returns the partial list at
                // once, but only when a listener was given.
                if (PhotoClearApplication.apkIsScan && listener != null) {
                    return mSystemCacheList;
                }
                // The masked value is only 0 or 1, so <= 0 selects the same user apps as == 0
                // above.
                if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    mGetPackageSizeInfoMethod.invoke(mContext.getPackageManager(),
                            info.packageName, new IPackageStatsObserver.Stub() {
                                @Override
                                public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                                    // 此方法运行在非UI线程
                                    synchronized (mSystemCacheList) {
                                        if (succeeded) {
                                            Appli appli = new Appli();
                                            appli.packName = info.packageName;
                                            appli.firstInstallTime = info.firstInstallTime;
                                            ApplicationInfo applicationInfo = info.applicationInfo;
                                            appli.version = info.versionCode;
                                            appli.versionName = info.versionName;
                                            appli.appName = applicationInfo.loadLabel(packageManager)
                                                    .toString();
                                            Drawable icon = applicationInfo.loadIcon(packageManager);
                                            appli.pic = icon;
                                            appli.cachesize = stats.cacheSize;
                                            appli.codesize = stats.codeSize;
                                            appli.datasize = stats.dataSize;
                                            appli.Size = stats.cacheSize + stats.dataSize + stats.codeSize;
                                            if (!appli.packName
                                                    .equals(mContext.getPackageName())) {
                                                mSystemCacheList.add(appli);
                                                // Sorts in descending order of Size after every add,
                                                // e.g. sizes 5 and 20 become 20 then 5; the
                                                // comparator prints a line on each comparison.
                                                Collections.sort(mSystemCacheList, new Comparator<Appli>() {
                                                    @Override
                                                    public int compare(Appli o1, Appli o2) {
                                                        System.out.println("AppCacheUtils.compare----------->");
                                                        return Long.valueOf(o2.Size).compareTo(o1.Size);
                                                    }
                                                });
                                                if (listener != null) {
                                                    // onUpdate runs on the callback thread while the
                                                    // lock is held. It receives a copy, which later
                                                    // callbacks leave alone.
                                                    listener.onUpdate(new ArrayList<Appli>(mSystemCacheList));

                                                }
                                            }
                                        }
                                    }
                                }
                            });
                }
                SystemClock.sleep(30);
            }
        } catch (InvocationTargetException | IllegalAccessException e) {
        }
        // Returned while callbacks may still be adding entries; the listener sees each later state
        // through onUpdate.
        return mSystemCacheList;

    }

    /**
     * onUpdate receives a sorted snapshot after each app is added.
     */
    public interface OnDataListener {
        void onUpdate(List<Appli> list);

        void onUpdateEnd(List<Appli> list);
    }
}
