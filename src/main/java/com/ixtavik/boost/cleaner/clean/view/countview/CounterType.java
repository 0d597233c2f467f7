package com.ixtavik.boost.cleaner.clean.view.countview;

/**
 * How a CounterView shows its value: whole numbers, two decimals, or two decimals with grouping
 * separators. In XML (cv_counterType) they are number = 0, decimal = 1, both = 2.
 */
public enum CounterType {
    NUMBER, DECIMAL, BOTH
}
