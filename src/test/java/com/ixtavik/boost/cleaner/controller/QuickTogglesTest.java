/*
 * Checks the quick-toggle notification the app's start posts under id 1123. The test first turns
 * Wi-Fi and Bluetooth off, starts the home screen, and clicks the bar's views to confirm that the
 * system radios really switch. It then sends the system's state broadcasts and checks that the
 * icon levels change. bar() inflates the notification's RemoteViews afresh on each call, because a
 * view inflated earlier keeps the state it had when it was inflated.
 */
package com.ixtavik.boost.cleaner.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quick-toggle notification the app's start builds while the notification setting holds. */
@RunWith(RobolectricTestRunner.class)
public class QuickTogglesTest {
    /**
     * Notification id under which the bar is posted and looked up.
     */
    private static final int BAR = 1123;

    @Test
    public void barFromTheAppStartSwitchesWifiAndBluetooth() {
        Context context = AppDriver.context();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Both radios start off, so the first click on each must turn it on, and the Wi-Fi icon
        // must start at level 0.
        wifi.setWifiEnabled(false);
        bluetooth.disable();

        // the notification setting starts on, so the app's start posts the bar
        AppDriver.startHome();
        assertNotNull("no quick-toggle bar", AppDriver.notification(BAR));
        View bar = bar();
        assertEquals(0, ((ImageView) bar.findViewById(R.id.iv_wlan)).getDrawable().getLevel());
        bar.findViewById(R.id.ll_wlan).performClick();
        AppDriver.idle();
        assertTrue(wifi.isWifiEnabled());
        bar.findViewById(R.id.ll_bluetooth).performClick();
        AppDriver.idle();
        assertTrue(bluetooth.isEnabled());
        // A second click turns Wi-Fi back off, showing that the control toggles rather than only
        // enabling.
        bar.findViewById(R.id.ll_wlan).performClick();
        AppDriver.idle();
        assertFalse(wifi.isWifiEnabled());

        // the system's state broadcasts redraw the icons
        context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        AppDriver.idle();
        // bar() is called again for the new state; the view inflated before the broadcasts still
        // shows level 0.
        assertEquals(1, ((ImageView) bar().findViewById(R.id.iv_wlan)).getDrawable().getLevel());
        assertEquals(1, ((ImageView) bar().findViewById(R.id.iv_bluetooth)).getDrawable().getLevel());
    }

    /** The posted quick-toggle notification, as the shade shows it. */
    private static View bar() {
        Context context = AppDriver.context();
        // Applies the RemoteViews into a throwaway parent, the same way the shade builds the bar.
        return AppDriver.notification(BAR).contentView.apply(context, new FrameLayout(context));
    }
}
