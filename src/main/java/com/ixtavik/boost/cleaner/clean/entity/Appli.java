package com.ixtavik.boost.cleaner.clean.entity;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One installed app as the app manager, the depth clean and the result screens show it. Size is
 * cache + data + code in bytes; type 0 is an app row, type 1 the ad row.
 */
public class Appli {
    public Drawable pic;
    public String appName;
    public String packName;
    public String versionName;
    public String processName;
    public int version;
    public int type;
    public long Size;
    public long cachesize;
    public long codesize;
    public long datasize;
    public long firstInstallTime;
    public long occupyRam;
    public boolean isCheck;
    public Intent openIntent;

    public Appli() {
    }

    public Appli(String appName, Drawable pic, boolean isCheck, int type) {
        this.appName = appName;
        this.pic = pic;
        this.isCheck = isCheck;
        this.type = type;
    }
}
