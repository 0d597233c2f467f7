/*
 * Scans storage for APK files and records each one as junk whose cleaning deletes that file.
 * scan() asks FileUtilsAPK for paths ending in ".apk", turns them into MyFile entries and passes
 * each to addJunk.
 */
package com.ixtavik.boost.cleaner.clean.entity;

import android.content.Context;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.CacheCleanUtils;
import com.ixtavik.boost.cleaner.manager.apkmamager.FileUtilsAPK;

import java.io.File;
import java.util.List;

/**
 * APK files on storage, as FileUtilsAPK finds them through the media store.
 */
public class ApkScanItem extends BaseCleanJunScanItem {

    public ApkScanItem(Context context, CacheCleanUtils cacheCleanUtils) {
        super(context, cacheCleanUtils);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.junk_apk_icon;
    }

    @Override
    protected int getTitleRes() {
        return R.string.junk_apk_title;
    }

    @Override
    public void scan() {
        Context context = mCacheCleanUtils.getContext();
        List<String> paths = FileUtilsAPK.getSpecificTypeOfFile(context, new String[]{".apk"});
        List<MyFile> apks = FileUtilsAPK.getMyfile(paths, context, null);
        for (MyFile apk : apks) {
            // The scan returns as soon as it is stopped, and APKs already added stay recorded.
            if (mCacheCleanUtils.isStopped()) {
                return;
            }
            mCacheCleanUtils.onScanningFile(apk.getFilePath());
            // Passing the file itself means cleanJunk deletes exactly this APK.
            addJunk(apk.getName(), apk.getSize(), new File(apk.getFilePath()));
        }
    }
}
