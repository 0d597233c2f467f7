package com.ixtavik.boost.cleaner.clean.view.countview;

/**
 * Whole number, the fraction dropped: 12.7 gives "12".
 */
public class IntegerFormatter implements Formatter {

    @Override
    public String format(String prefix, String suffix, float value) {
        return prefix + (int) value + suffix;
    }
}
