package com.ixtavik.boost.cleaner.clean.view.countview;

/**
 * Turns a counter value into the text a CounterView shows.
 */
public interface Formatter {

    String format(String prefix, String suffix, float value);
}
