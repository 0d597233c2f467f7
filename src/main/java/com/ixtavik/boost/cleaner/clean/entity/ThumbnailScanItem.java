/*
 * Walks external storage two levels deep for folders named ".thumbnails" in any letter case. It
 * records each match with its total size, so cleaning deletes that folder.
 */
package com.ixtavik.boost.cleaner.clean.entity;

import android.content.Context;
import android.os.Environment;

import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.CacheCleanUtils;

import java.io.File;

/**
 * The ".thumbnails" folders on external storage (e.g. DCIM/.thumbnails), found up to two levels
 * below its root. The gallery builds them again when needed.
 */
public class ThumbnailScanItem extends BaseCleanJunScanItem {
    private static final String THUMBNAIL_DIR = ".thumbnails";

    public ThumbnailScanItem(Context context, CacheCleanUtils cacheCleanUtils) {
        super(context, cacheCleanUtils);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.junk_thumbnail_icon;
    }

    @Override
    protected int getTitleRes() {
        return R.string.junk_thumbnail_title;
    }

    @Override
    public void scan() {
        findThumbnails(Environment.getExternalStorageDirectory(), 0);
    }

    private void findThumbnails(File dir, int depth) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (mCacheCleanUtils.isStopped()) {
                return;
            }
            if (!child.isDirectory()) {
                continue;
            }
            // A match is recorded and not searched further. The root's children are entered at
            // depth 1, and their children are checked but not entered, so DCIM/.thumbnails is
            // found but a/b/.thumbnails is not.
            if (THUMBNAIL_DIR.equalsIgnoreCase(child.getName())) {
                long size = getFolderSize(child);
                // The label keeps the parent folder, e.g. "DCIM/.thumbnails".
                addJunk(child.getParentFile().getName() + "/" + child.getName(), size, child);
            } else if (depth < 1) {
                findThumbnails(child, depth + 1);
            }
        }
    }
}
