package com.ixtavik.boost.cleaner.clean.sdutils;

import com.ixtavik.boost.cleaner.clean.SDCardUtil;

/**
 * Free and total bytes of one storage volume (the fields of SDCardUtil.DiskStat).
 */
public class SDCardInfo extends SDCardUtil.DiskStat {

    public SDCardInfo(long free, long total) {
        super(free, total);
    }
}
