/*
 * Puts the prefix and suffix around the text, e.g. "" and " MB" give "12.30 MB".
 */
package com.ixtavik.boost.cleaner.clean.view.countview;

import java.text.DecimalFormat;

/**
 * Two decimals: 12.3 gives "12.30".
 */
public class DecimalFormatter implements Formatter {
    /**
     * DecimalFormat rounds half-even by default.
     */
    private final DecimalFormat format = new DecimalFormat("0.00");

    @Override
    public String format(String prefix, String suffix, float value) {
        return prefix + format.format(value) + suffix;
    }
}
