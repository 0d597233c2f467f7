package com.ixtavik.boost.cleaner;

import android.content.Context;

import com.ixtavik.boost.cleaner.clean.CleanUtils;

/**
 * RAM figures for the home card and the game list, read fresh on every call.
 */
public class ReadSystemMemory {
    private Context context;

    public ReadSystemMemory(Context context) {
        this.context = context;
    }

    public int getUsedPercentValue() {
        return CleanUtils.getUsedPercentValue(context);
    }

    /**
     * Total memory in bytes.
     */
    public long getTotal() {
        return CleanUtils.getTotalMemory(context);
    }

    /**
     * Available memory in bytes.
     */
    public long getAvailMemory() {
        return CleanUtils.getAvailMemory(context);
    }
}
