package com.ixtavik.boost.cleaner.clean.entity;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.CacheCleanUtils;
import com.ixtavik.boost.cleaner.manager.appmanager.AppCacheUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The caches of the installed user apps, as AppCacheUtils reads them. Other apps' caches cannot
 * be deleted file by file, so cleaning asks the system to trim all app caches
 * (freeStorageAndNotify, which needs CLEAR_APP_CACHE).
 */
public class CacheScanItem extends BaseCleanJunScanItem {

    public CacheScanItem(Context context, CacheCleanUtils cacheCleanUtils) {
        super(context, cacheCleanUtils);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.junk_cache_icon;
    }

    @Override
    protected int getTitleRes() {
        return R.string.junk_cache_title;
    }

    @Override
    public void scan() {
        List<Appli> caches = new AppCacheUtils(mCacheCleanUtils.getContext()).getAllCache();
        if (caches == null) {
            return;
        }
        // the size callbacks keep adding to the list from another thread
        List<Appli> found;
        synchronized (caches) {
            found = new ArrayList<>(caches);
        }
        for (Appli appli : found) {
            if (mCacheCleanUtils.isStopped()) {
                break;
            }
            mCacheCleanUtils.onScanningFile(appli.packName);
            if (appli.cachesize > 0) {
                addJunk(appli.appName, appli.cachesize);
            }
        }
    }

    @Override
    protected void clean(List<Junk> junks) {
        if (junks.isEmpty()) {
            return;
        }
        PackageManager pm = mCacheCleanUtils.getContext().getPackageManager();
        for (Method method : pm.getClass().getMethods()) {
            if (!method.getName().equals("freeStorageAndNotify")) {
                continue;
            }
            try {
                // asking for more than any volume holds makes the system drop every app cache
                if (method.getParameterTypes().length == 2) {
                    method.invoke(pm, Long.MAX_VALUE, null);
                } else if (method.getParameterTypes().length == 3) {
                    method.invoke(pm, null, Long.MAX_VALUE, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
    }
}
