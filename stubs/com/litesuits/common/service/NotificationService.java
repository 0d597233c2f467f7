/*
 * Stand-in for com.litesuits.common.service.NotificationService from litesuits-common, which no
 * registry serves. Only the member the app calls: whether this app is an enabled notification
 * listener, read from the secure setting "enabled_notification_listeners".
 */
package com.litesuits.common.service;

import android.content.Context;
import android.provider.Settings;

public class NotificationService {

    public static boolean isNotificationListenEnable(Context context) {
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return flat != null && flat.contains(context.getPackageName());
    }
}
