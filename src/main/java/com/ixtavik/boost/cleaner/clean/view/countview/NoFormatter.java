package com.ixtavik.boost.cleaner.clean.view.countview;

/**
 * The value as Java prints a float: 12.5 gives "12.5".
 */
public class NoFormatter implements Formatter {

    @Override
    public String format(String prefix, String suffix, float value) {
        return prefix + value + suffix;
    }
}
