package com.ixtavik.boost.cleaner.networkcheck.utils;

import android.net.TrafficStats;

/**
 * Bytes an app (by uid) has received and sent since boot, 0 where the device does not count them.
 */
public class GetTotalBytes {

    public long getTotalBytesDowm(int uid) {
        long bytes = TrafficStats.getUidRxBytes(uid);
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
    }

    public long getTotalBytesSend(int uid) {
        long bytes = TrafficStats.getUidTxBytes(uid);
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
    }
}
