package com.ixtavik.boost.cleaner.clean.sdutils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.EnvironmentCompat;

import com.ixtavik.boost.cleaner.PhotoClearApplication;

import java.io.File;
import java.util.Locale;

/**
 * Space of the internal data volume and of a removable SD card.
 */
public class StorageUtil {

    /**
     * The removable SD card, or null when the device has none. The primary external storage is
     * not counted here: it shares the internal volume on most devices.
     */
    public static SDCardInfo getSDCardInfo() {
        File[] dirs = ContextCompat.getExternalFilesDirs(PhotoClearApplication.getApplication(), null);
        // index 0 is the primary external storage; later entries are secondary volumes
        for (int i = 1; i < dirs.length; i++) {
            File dir = dirs[i];
            // before 5.0 a secondary volume cannot be asked, and secondary volumes are the SD slots
            if (dir != null && (Build.VERSION.SDK_INT < 21 || Environment.isExternalStorageRemovable(dir))
                    && Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(dir))) {
                // ".../Android/data/<package>/files" lies on the volume whose root is before "/Android/"
                String path = dir.getAbsolutePath();
                int index = path.indexOf("/Android/");
                return getSpaceInfo(index > 0 ? path.substring(0, index) : path);
            }
        }
        return null;
    }

    /**
     * The internal data volume.
     */
    public static SDCardInfo getSystemSpaceInfo(Context context) {
        return getSpaceInfo(Environment.getDataDirectory().getPath());
    }

    private static SDCardInfo getSpaceInfo(String path) {
        StatFs statFs = new StatFs(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return new SDCardInfo(statFs.getAvailableBytes(), statFs.getTotalBytes());
        }
        long blockSize = statFs.getBlockSize();
        return new SDCardInfo(statFs.getAvailableBlocks() * blockSize, statFs.getBlockCount() * blockSize);
    }

    /**
     * Bytes as text with one decimal, e.g. 1610612736 gives "1.5 GB".
     */
    public static String convertStorage(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        if (size >= gb) {
            return String.format(Locale.US, "%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            return String.format(Locale.US, "%.1f MB", (float) size / mb);
        } else if (size >= kb) {
            return String.format(Locale.US, "%.1f KB", (float) size / kb);
        } else {
            return size + " B";
        }
    }
}
