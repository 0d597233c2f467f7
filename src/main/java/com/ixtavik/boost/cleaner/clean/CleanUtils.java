package com.ixtavik.boost.cleaner.clean;

import android.app.ActivityManager;
import android.content.Context;

/**
 * System memory figures in bytes, as ActivityManager reports them.
 */
public class CleanUtils {

    public static long getAvailMemory(Context context) {
        return getMemoryInfo(context).availMem;
    }

    public static long getTotalMemory(Context context) {
        return getMemoryInfo(context).totalMem;
    }

    /**
     * Memory in use as a whole percent, e.g. 3 GiB used of 4 GiB gives 75.
     */
    public static int getUsedPercentValue(Context context) {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        return (int) ((memoryInfo.totalMem - memoryInfo.availMem) * 100f / memoryInfo.totalMem);
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }
}
