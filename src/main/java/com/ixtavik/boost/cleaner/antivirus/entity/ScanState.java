/*
 * Scan stages of one app, kept in MD5Entity and parcelled by ordinal.
 */
package com.ixtavik.boost.cleaner.antivirus.entity;

public enum ScanState {
    SCAN_READY,
    SCAN_ING,
    SCAN_FAIL,
    SCAN_SUCCESS
}
