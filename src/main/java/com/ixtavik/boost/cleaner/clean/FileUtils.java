package com.ixtavik.boost.cleaner.clean;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Sizes for the junk and boost screens, in 1024 steps with two decimals, e.g. "12.34 MB".
 */
public class FileUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * The size as number and unit, e.g. 12939428 gives "12.34 MB".
     */
    public static String formatFileSize(long size) {
        int unit = getUnitIndex(size);
        return String.format(Locale.US, "%.2f %s", size / Math.pow(1024, unit), UNITS[unit]);
    }

    /**
     * The number formatFileSize shows, e.g. 12939428 gives 12.34.
     */
    public static float formatFileLength(long size) {
        int unit = getUnitIndex(size);
        return new BigDecimal(size / Math.pow(1024, unit)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    private static int getUnitIndex(long size) {
        int unit = 0;
        double value = size;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit;
    }
}
