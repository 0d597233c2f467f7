/*
 * Puts the caller's prefix and suffix around the grouped text, e.g. "$" and "" give "$12,345.60".
 */
package com.ixtavik.boost.cleaner.clean.view.countview;

import java.text.DecimalFormat;

/**
 * Two decimals with grouping separators: 12345.6 gives "12,345.60".
 */
public class CommaSeparatedDecimalFormatter implements Formatter {
    /**
     * Separators come from the default locale's symbols.
     */
    private final DecimalFormat format = new DecimalFormat("#,##0.00");

    @Override
    public String format(String prefix, String suffix, float value) {
        return prefix + format.format(value) + suffix;
    }
}
