/*
 * Tests drive the notification manager screen through a NotifyListenerService built in setUp. The
 * post helper adds each notification to the shadow listener's active list and then calls
 * onNotificationPosted, so that listener's getActiveNotifications stands for the status bar. setUp
 * also clears the static PhotoClearApplication.mEntitiesList and registers two launchable packages
 * with launcherApp so they can be picked. The first test narrows the filter to one app in the
 * picker dialog and checks that only that app's notification becomes a row and leaves the bar. The
 * second checks the default filter, what a row tap does and the clear button.
 */
package com.ixtavik.boost.cleaner.notificationmanager;

import static com.ixtavik.boost.cleaner.AppDriver.launcherApp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.CleanActivityNew;
import com.ixtavik.boost.cleaner.notificationmanager.service.NotifyListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Notifications of the chosen apps are taken off the bar into the manager's list. */
@RunWith(RobolectricTestRunner.class)
public class NotificationManagerTest {
    private NotifyListenerService listener;

    @Before
    public void setUp() throws Exception {
        // The list is static, so clearing it keeps the row counts asserted below from depending on
        // entries left by an earlier test.
        PhotoClearApplication.mEntitiesList.clear();
        launcherApp("com.chat.app", null);
        launcherApp("com.other.app", null);
        // post adds to and notifies this same instance, and the assertions read its active
        // notifications as what is still on the bar.
        listener = Robolectric.buildService(NotifyListenerService.class).create().get();
    }

    @Test
    public void chosenAppsNotificationIsTakenOffTheBarIntoTheList() throws Exception {
        CleanActivityNew hub = AppDriver.open(new Intent(AppDriver.context(), CleanActivityNew.class));
        NotificationManagerActivity screen = AppDriver.open(AppDriver.tap(hub, R.id.ll_notificatio_new));

        screen.findViewById(R.id.bt_notification_apps).performClick();
        AppDriver.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView apps = dialog.getListView();
        apps.performItemClick(null, 0, 0); // "all apps" off
        assertEquals("com.chat.app.Main", apps.getAdapter().getItem(1).toString()); // label, sorted
        // Position 1 is the first app after the "all apps" entry, so ticking it chooses
        // com.chat.app alone; the positive button saves that choice before anything is posted.
        apps.performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();

        // Only com.chat.app was chosen, so its notification should be captured and the other left
        // alone; the other's key is kept to check which one is still active.
        post("com.chat.app", "Anna", "See you at 8", 0);
        String other = post("com.other.app", "Sale", "50 % off", 0);
        AppDriver.idle();

        ListView rows = (ListView) screen.findViewById(R.id.lv_notification);
        assertEquals(1, rows.getAdapter().getCount());
        TextView title = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_notification_title);
        assertEquals("Anna", title.getText().toString());
        // After the chosen app's notification was taken off, exactly the other app's notification
        // is left, which the key comparison confirms.
        assertEquals("taken off the bar", 1, listener.getActiveNotifications().length);
        assertEquals(other, listener.getActiveNotifications()[0].getKey());
    }

    @Test
    public void allAppsByDefaultButNotOursOrOngoingOnesARowOpensItsIntentClearEmpties() throws Exception {
        post("com.other.app", "Sale", "50 % off", 0);
        post("com.chat.app", "Call", "ongoing", Notification.FLAG_ONGOING_EVENT);
        post(AppDriver.context().getPackageName(), "Ours", "", 0);
        // Three were posted and two stay active: only the Sale notification was taken off, while
        // the ongoing one and the one from the app's own package are left on the bar.
        assertEquals(2, listener.getActiveNotifications().length);
        NotificationManagerActivity screen = AppDriver.open(new Intent(AppDriver.context(), NotificationManagerActivity.class));
        ListView rows = (ListView) screen.findViewById(R.id.lv_notification);
        assertEquals(1, rows.getAdapter().getCount());

        // The tap sends the row's content intent, whose component post built as pkg + ".Main", and
        // the row is removed, so the count drops from 1 to 0.
        rows.performItemClick(null, 0, 0);
        assertEquals("com.other.app", shadowOf(screen.getApplication()).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(0, rows.getAdapter().getCount());
        // A fresh notification refills the entity list, so the clear button has something to
        // empty.
        post("com.other.app", "Sale", "again", 0);
        screen.findViewById(R.id.bt_notification_clear).performClick();
        assertEquals(0, PhotoClearApplication.mEntitiesList.size());
    }

    /** Puts a notification of the app on the bar and tells the listener, as the system does. */
    private String post(String pkg, String title, String text, int flags) {
        Context context = AppDriver.context();
        Intent open = new Intent().setComponent(new ComponentName(pkg, pkg + ".Main"));
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.clean).setContentTitle(title).setContentText(text)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, 0)).build();
        // The extra flags are OR'd onto the ones the builder set, so FLAG_ONGOING_EVENT is added
        // without dropping the others; 0 leaves the notification unchanged.
        notification.flags |= flags;
        // The nanoTime-based id makes repeated posts for one package unlikely to share an id, so
        // each gets its own key.
        String key = shadowOf(listener).addActiveNotification(pkg, (int) System.nanoTime(), notification);
        // getActiveNotifications returns every earlier post too, so the key match makes sure the
        // listener is told only about the one just added.
        for (StatusBarNotification sbn : listener.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                listener.onNotificationPosted(sbn);
            }
        }
        return key;
    }
}
