package com.ixtavik.boost.cleaner.notificationmanager.notifyentity;

import android.app.PendingIntent;

/**
 * One notification taken off the bar: the app it came from, its title and text, when it was
 * posted and what a tap on it opens (may be null).
 */
public class NotificationEntity {
    private String packageName;
    private String title;
    private String content;
    private long postTime;
    private PendingIntent contentIntent;

    public NotificationEntity(String packageName, String title, String content, long postTime,
                              PendingIntent contentIntent) {
        this.packageName = packageName;
        this.title = title;
        this.content = content;
        this.postTime = postTime;
        this.contentIntent = contentIntent;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getPostTime() {
        return postTime;
    }

    public PendingIntent getContentIntent() {
        return contentIntent;
    }
}
