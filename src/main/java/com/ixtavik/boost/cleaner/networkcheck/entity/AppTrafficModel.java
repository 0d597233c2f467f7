package com.ixtavik.boost.cleaner.networkcheck.entity;

import android.content.pm.ApplicationInfo;

/**
 * One app of the network monitor: its speeds in bytes per second since the last sample, and its
 * byte totals at that sample.
 */
public class AppTrafficModel {
    private ApplicationInfo appInfo;
    private long download;
    private long upload;
    private long totalDownload;
    private long totalUpLoad;

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }

    public long getDownload() {
        return download;
    }

    public void setDownload(long download) {
        this.download = download;
    }

    public long getUpload() {
        return upload;
    }

    public void setUpload(long upload) {
        this.upload = upload;
    }

    public long getTotalDownload() {
        return totalDownload;
    }

    public void setTotalDownload(long totalDownload) {
        this.totalDownload = totalDownload;
    }

    public long getTotalUpLoad() {
        return totalUpLoad;
    }

    public void setTotalUpLoad(long totalUpLoad) {
        this.totalUpLoad = totalUpLoad;
    }
}
