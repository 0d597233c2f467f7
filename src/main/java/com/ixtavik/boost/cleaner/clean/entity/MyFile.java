/*
 * Holds one APK file found on storage: display name, size, path, icon and package, plus public
 * flags for installed state, row tick and row type. It has only plain getters and setters.
 */
package com.ixtavik.boost.cleaner.clean.entity;

import android.graphics.drawable.Drawable;

/**
 * One APK file on the storage as the APK tab shows it. type 0 is a file row, type 1 the ad row.
 */
public class MyFile {
    private String name;
    /**
     * ApkScanItem adds this value to the junk total, which the junk row formats as a file size.
     */
    private long size;
    private String filePath;
    private Drawable apk_icon;
    private String packagename;
    public boolean isInstalled;
    public boolean ischeck;
    public int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Drawable getApk_icon() {
        return apk_icon;
    }

    public void setApk_icon(Drawable apk_icon) {
        this.apk_icon = apk_icon;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }
}
