/*
 * Shows an ongoing status-bar notification with Wi-Fi, Bluetooth, torch and settings buttons, and
 * is itself the receiver for those buttons and for system radio state changes. buildNotification
 * inflates the RemoteViews, sets both icon levels from the current radio states, wires each button
 * to a package-scoped broadcast, posts the notification, then registers this object;
 * killNotification cancels it and unregisters. On button taps onReceive toggles Wi-Fi or
 * Bluetooth, and on system state broadcasts it updates the icon level and reposts the same
 * notification. Calls must be paired: build before kill, and build only once per registration.
 */
package com.ixtavik.boost.cleaner;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.lang.reflect.Method;

/**
 * 状态栏快捷操作
 */
@SuppressLint("NewApi")
public class NotificationHelper extends BroadcastReceiver {

  /**
   * One fixed id is shared by notify and cancel, so every repost replaces the same notification
   * instead of adding one.
   */
  private static final int NOTIFICATION_BAR = 1123;

  public static final String HIDE_NOTIFICATION_ACTION =
      "com.tools.antivirus.booster.supercleanhide_notification_action";
  public static final String THEME_NOTIFICATION_ACTION =
      "com.tools.antivirus.booster.supercleantheme_notification_action";
  public static final String SHOW_NOTIFICATION_ACTION =
      "com.tools.antivirus.booster.supercleanshow_notification_action";
  public static final String UNLOCK_NOTIFICATION_ACTION =
      "com.tools.antivirus.booster.supercleanunlock_notification_action";

  public static final String WIFI_SWITCH = "com.tools.antivirus.booster.superclean.WIFI_SWITCH";
  public static final String BLUETOOTH_SWITCH =
      "com.tools.antivirus.booster.superclean.BLUETOOTH_SWITCH";
  public static final String TORCH = "com.tools.antivirus.booster.superclean.TORCH";
  public static final String SETTING = "com.tools.antivirus.booster.superclean.SETTING";

  private static final int WIFI_SWITCH_REQUEST = 50;
  private static final int BLUETOOTH_SWITCH_REQUEST = 51;
  private static final int TORCHE_REQUEST = 52;
  private static final int SETTING_REQUEST = 53;

  private final Context mContext;
  private final NotificationManager mNotificationManager;
  /**
   * Non-null only between buildNotification and killNotification, and killNotification treats it
   * as the flag that the bar is showing.
   */
  private Notification mNotification = null;
  private RemoteViews mNotificationTemplate;

  public NotificationHelper(Context context) {
    mContext = context;
    mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  public void buildNotification() {
    mNotificationTemplate = new RemoteViews(mContext.getPackageName(), R.layout.notification_bar);
    initCollapsedLayout();
    mNotification = new NotificationCompat.Builder(mContext)
        .setSmallIcon(R.drawable.ic_flashlight_turned_off_svgrepo_com)
        .setContent(mNotificationTemplate)
        .setAutoCancel(false)
        .build();
    // FLAG_NO_CLEAR keeps the bar from being removed when the user clears all notifications.
    mNotification.flags |= Notification.FLAG_NO_CLEAR;
    mNotificationManager.notify(NOTIFICATION_BAR, mNotification);

    // Registration comes after notify because onReceive reposts mNotification, which must already
    // be set.
    registerWifiAndBluetoothAndRemoteViewReceiver();
  }

  public void killNotification() {
    // Guarding on mNotification makes a second kill a no-op, so unregisterReceiver, which throws
    // IllegalArgumentException for a receiver that is not registered, runs only once per build.
    if (mNotificationManager != null && mNotification != null) {
      mNotificationManager.cancel(NOTIFICATION_BAR);
      mNotification = null;
      unregisterWifiAndBluetoothAndRemoteViewReceiver();

    }
  }

  private void initCollapsedLayout() {
    setWifiState();
    setBluetoothState();
    initClickPendIntent(WIFI_SWITCH, mContext, WIFI_SWITCH_REQUEST, R.id.ll_wlan);
    initClickPendIntent(BLUETOOTH_SWITCH, mContext, BLUETOOTH_SWITCH_REQUEST, R.id.ll_bluetooth);
    initClickPendIntent(TORCH, mContext, TORCHE_REQUEST, R.id.ll_torch);
    initClickPendIntent(SETTING, mContext, SETTING_REQUEST, R.id.ll_setting);
  }

  /**
   * The distinct request codes 50 to 53 and actions keep each button's PendingIntent separate;
   * FLAG_UPDATE_CURRENT reuses an existing matching one and updates its extras.
   */
  private void initClickPendIntent(String action, Context context, int requestCode,
      int viewResId) {
    Intent intent = new Intent();
    intent.setAction(action);
    // Setting the package limits the broadcast to this app, which the receiver registered below
    // then picks up.
    intent.setPackage(context.getPackageName());
    PendingIntent pendingIntent =
        PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    mNotificationTemplate.setOnClickPendingIntent(viewResId, pendingIntent);
  }

  private void setBluetoothState() {
    BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
    boolean isEnabled = defaultAdapter.isEnabled();
    setBluetoothState(isEnabled);
  }

  private void setWifiState() {
    WifiManager wifiManager =
        (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    setWifiState(wifiManager.isWifiEnabled());
  }

  private void setWifiState(boolean enable) {
    // RemoteViews.setInt calls the named setImageLevel method on the icon view inside the
    // notification, passing 1 for on and 0 for off.
    mNotificationTemplate.setInt(R.id.iv_wlan, "setImageLevel", enable ? 1 : 0);
  }

  private void setBluetoothState(boolean enable) {
    mNotificationTemplate.setInt(R.id.iv_bluetooth, "setImageLevel", enable ? 1 : 0);
  }

  private void registerWifiAndBluetoothAndRemoteViewReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
    intentFilter.addAction(WIFI_SWITCH);
    intentFilter.addAction(BLUETOOTH_SWITCH);
    intentFilter.addAction(TORCH);
    intentFilter.addAction(SETTING);
    // API 33 added the export flag for runtime receivers; NOT_EXPORTED keeps out other apps'
    // broadcasts, while this app's own button broadcasts and the system Wi-Fi and Bluetooth state
    // broadcasts still arrive.
    if (Build.VERSION.SDK_INT >= 33) {
      mContext.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      mContext.registerReceiver(this, intentFilter);
    }
  }

  private void unregisterWifiAndBluetoothAndRemoteViewReceiver() {
    mContext.unregisterReceiver(this);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    switch (action) {
      case WifiManager.WIFI_STATE_CHANGED_ACTION:
        int wifiState =
            intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
        // The transitional ENABLING and DISABLING states and the UNKNOWN default match no case, so
        // the icon changes and the notification is reposted only at a final on or off state.
        switch (wifiState) {
          case WifiManager.WIFI_STATE_ENABLED:
            setWifiState(true);
            // Reposting with the same id and Notification object pushes the changed RemoteViews to
            // the notification already shown.
            mNotificationManager.notify(NOTIFICATION_BAR, mNotification);
            break;
          case WifiManager.WIFI_STATE_DISABLED:
            setWifiState(false);
            mNotificationManager.notify(NOTIFICATION_BAR, mNotification);
            break;
        }
        break;
      case BluetoothAdapter.ACTION_STATE_CHANGED:
        // Integer.MIN_VALUE matches no Bluetooth state, so a missing extra changes nothing;
        // TURNING_ON and TURNING_OFF are ignored in the same way.
        int blueToothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
        switch (blueToothState) {
          case BluetoothAdapter.STATE_ON:
            setBluetoothState(true);
            mNotificationManager.notify(NOTIFICATION_BAR, mNotification);
            break;
          case BluetoothAdapter.STATE_OFF:
            setBluetoothState(false);
            mNotificationManager.notify(NOTIFICATION_BAR, mNotification);
            break;
        }
        break;
      // A tap only toggles the radio; the icon is updated later, when the resulting state-change
      // broadcast comes back to this receiver.
      case WIFI_SWITCH:
        switchWifi();
        break;
      case BLUETOOTH_SWITCH:
        switchBluetooth();
        break;
      case TORCH:
        openTorch();
        // These two taps also close the notification shade after their action.
        collapsingNotification();
        break;
      case SETTING:
        openSeetting();
        collapsingNotification();
        break;
    }
  }

  private void switchWifi() {
    WifiManager wifiManager =
        (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
  }

  private void switchBluetooth() {
    BluetoothAdapter blueToothAdapter = BluetoothAdapter.getDefaultAdapter();
    if (blueToothAdapter.isEnabled()) {
      blueToothAdapter.disable();
    } else {
      blueToothAdapter.enable();
    }
  }

  private void openTorch() {

  }

  private void openSeetting() {

  }

  public void collapsingNotification() {
    // The "statusbar" service is the hidden StatusBarManager; when it is null, nothing is
    // collapsed.
    Object statusBarService = mContext.getSystemService("statusbar");
    if (statusBarService != null) {
      try {
        // StatusBarManager is hidden, so its collapse method is reached by reflection
        Class<?> statusBarManagerClass = Class.forName("android.app.StatusBarManager");
        Method collapse = null;
        // API 16 and below name the method collapse, while later versions name it collapsePanels.
        if (Build.VERSION.SDK_INT <= 16) {
          collapse = statusBarManagerClass.getMethod("collapse");
        } else {
          collapse = statusBarManagerClass.getMethod("collapsePanels");
        }
        collapse.setAccessible(true);
        // Any failure during lookup or invocation, such as a missing method or permission, is
        // swallowed and leaves the shade open.
        collapse.invoke(statusBarService);
      } catch (Exception e) {
      }
    }
  }
}
