/*
 * Called by the system for each posted notification once the user has granted notification access.
 * It filters the notification, copies it into a NotificationEntity, cancels it on the bar, and
 * then broadcasts the change. The app choice is read from PhotoClearApplication on every call, so
 * a change in the chooser dialog applies from the next notification on.
 */
package com.ixtavik.boost.cleaner.notificationmanager.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.notificationmanager.notifyentity.NotificationEntity;

/**
 * Takes the clearable notifications of the chosen apps (all apps while getUnIsAll() holds, else
 * those saved with setUnNotification) off the bar into PhotoClearApplication.mEntitiesList,
 * newest first, and tells an open NotificationManagerActivity.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotifyListenerService extends NotificationListenerService {
    /**
     * Local broadcast action; NotificationManagerActivity listens for it to redraw its list.
     */
    public static final String ACTION_LIST_CHANGED = "notification_list_changed";

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String pkg = sbn.getPackageName();
        // Ignores this app's own notifications and any that the user could not swipe away.
        if (getPackageName().equals(pkg) || !sbn.isClearable()) {
            return;
        }
        PhotoClearApplication application = PhotoClearApplication.getApplication();
        // Passes only when "all apps" is on or the package plus ';' is in the saved string.
        if (!application.getUnIsAll() && !application.getUnNotification().contains(pkg + ";")) {
            return;
        }
        Notification notification = sbn.getNotification();
        Bundle extras = NotificationCompat.getExtras(notification);
        // Extras can be null, so both the title and the text fall back to null and then to "".
        CharSequence title = extras == null ? null : extras.getCharSequence(NotificationCompat.EXTRA_TITLE);
        CharSequence text = extras == null ? null : extras.getCharSequence(NotificationCompat.EXTRA_TEXT);
        if (text == null) {
            // Uses the ticker text when the notification has no body text.
            text = notification.tickerText;
        }
        // Inserting at index 0 keeps the newest entry at the top of the list.
        PhotoClearApplication.mEntitiesList.add(0, new NotificationEntity(pkg,
                title == null ? "" : title.toString(), text == null ? "" : text.toString(),
                sbn.getPostTime(), notification.contentIntent));

        // The key-based cancelNotification exists only from Lollipop on; older releases cancel by
        // package, tag and id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cancelNotification(sbn.getKey());
        } else {
            cancelNotification(pkg, sbn.getTag(), sbn.getId());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_LIST_CHANGED));
    }

    /**
     * Does nothing when a notification goes away, including the ones this service cancels itself,
     * so the stored copies stay in the list.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }
}
