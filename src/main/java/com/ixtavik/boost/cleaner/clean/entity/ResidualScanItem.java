/*
 * Finds folders under Android/data and Android/obb whose names match no package the PackageManager
 * lists, and records each one as junk. scan() builds the set of known package names once, and
 * findResidual then checks each top-level folder against that set. Cleaning deletes the whole
 * folder through the base class.
 */
package com.ixtavik.boost.cleaner.clean.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.CacheCleanUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Folders left on external storage by apps that are no longer installed: Android/data/<package>
 * and Android/obb/<package> whose package is gone.
 */
public class ResidualScanItem extends BaseCleanJunScanItem {

    public ResidualScanItem(Context context, CacheCleanUtils cacheCleanUtils) {
        super(context, cacheCleanUtils);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.junk_residual_icon;
    }

    @Override
    protected int getTitleRes() {
        return R.string.junk_residual_title;
    }

    @Override
    public void scan() {
        PackageManager pm = mCacheCleanUtils.getContext().getPackageManager();
        Set<String> installed = new HashSet<>();
        // apps removed with their data kept still own their folders
        for (PackageInfo info : pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES)) {
            installed.add(info.packageName);
        }
        // Only the primary external storage is searched, not the Android folders of a removable
        // card.
        File android = new File(Environment.getExternalStorageDirectory(), "Android");
        findResidual(new File(android, "data"), installed);
        findResidual(new File(android, "obb"), installed);
    }

    private void findResidual(File dir, Set<String> installed) {
        File[] children = dir.listFiles();
        // listFiles gives null when the folder is missing or unreadable, so that folder adds
        // nothing.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (mCacheCleanUtils.isStopped()) {
                return;
            }
            // Plain files are skipped, and the folder name is taken as the package name, so a
            // folder "com.example.game" with no listed package counts as residual.
            if (child.isDirectory() && !installed.contains(child.getName())) {
                mCacheCleanUtils.onScanningFile(child.getAbsolutePath());
                // getFolderSize can return a partial sum if the scan is stopped partway.
                long size = getFolderSize(child);
                addJunk(child.getName(), size, child);
            }
        }
    }
}
