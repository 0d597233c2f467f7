/*
 * Robolectric tests for the network monitor that install apps with chosen uids and permissions and
 * feed per-uid and device-wide byte counters through a shadow of TrafficStats. They switch the
 * active network with a connectivity broadcast and check the network name, the header and per-app
 * speeds, the per-app settings button, and on which thread the app scan's results are applied. The
 * shadow's map and the device totals are static and are reset before each test. Expected speeds
 * follow from counter changes over 3 seconds.
 */
package com.ixtavik.boost.cleaner.networkcheck;

import static com.ixtavik.boost.cleaner.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.clean.activity.SuperCleanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The network monitor names the network and lists the apps using it with their speeds. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NetWorkCheckTest.UidTraffic.class)
public class NetWorkCheckTest {

    /** Per-uid byte counters, which Robolectric does not keep: {received, sent} by uid. */
    @Implements(TrafficStats.class)
    public static class UidTraffic extends ShadowTrafficStats {
        /**
         * Written by the test and read by the monitor's scan, which the third test shows running
         * off the main thread, hence a concurrent map.
         */
        static final Map<Integer, long[]> BYTES = new ConcurrentHashMap<>();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            // A uid the test never set reads as UNSUPPORTED rather than zero.
            return BYTES.containsKey(uid) ? BYTES.get(uid)[0] : TrafficStats.UNSUPPORTED;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return BYTES.containsKey(uid) ? BYTES.get(uid)[1] : TrafficStats.UNSUPPORTED;
        }
    }

    @Before
    public void counters() {
        // Clears per-uid counts left by the previous test and sets baseline device totals:
        // 1,000,000 bytes in, 200,000 out.
        UidTraffic.BYTES.clear();
        ShadowTrafficStats.setTotalRxBytes(1000000);
        ShadowTrafficStats.setTotalTxBytes(200000);
    }

    @Test
    public void listsAppWithTrafficAndOpensItsSettings() throws Exception {
        // Two apps hold INTERNET and one does not, so the list ends with two rows; only the
        // browser gets traffic.
        install("com.example.browser", 10100, Manifest.permission.INTERNET);
        install("com.example.idle", 10101, Manifest.permission.INTERNET);
        install("com.example.offline", 10102);
        UidTraffic.BYTES.put(10100, new long[]{30000, 3000});
        Context context = AppDriver.context();
        // Sets the Wi-Fi SSID that the network name is expected to show.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        SuperCleanActivity home = AppDriver.startHome();
        NetWorkCheckActivity monitor = AppDriver.open(AppDriver.drawer(home, R.id.nav_network));
        connect(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED));
        assertTrue(text(monitor, R.id.tv_show_net_name).contains("HomeNet"));
        final RecyclerView list = (RecyclerView) monitor.findViewById(R.id.rv_main);
        // The list fills after a background scan, so the test waits for it.
        AppDriver.waitFor("the apps using the network", () -> list.getAdapter().getItemCount() == 2);

        // 3 s later: 15 000 bytes in and 3 000 out for the browser, 300 000 and 30 000 for the device
        UidTraffic.BYTES.put(10100, new long[]{45000, 6000});
        ShadowTrafficStats.setTotalRxBytes(1300000);
        ShadowTrafficStats.setTotalTxBytes(230000);
        // After 2.5 s no speed has been shown yet, so the header is still empty before the first
        // refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("", text(monitor, R.id.tv_wifi_header_down));
        AppDriver.waitFor("the first speeds", () -> !text(monitor, R.id.tv_wifi_header_down).isEmpty());
        // Device down: 300,000 bytes over 3 s = 100,000 B/s, shown as 100 kB/S with no decimals;
        // up: 30,000 / 3 = 10,000 B/s, shown as 10.00 kB/S.
        assertEquals("100 kB/S", text(monitor, R.id.tv_wifi_header_down));
        assertEquals("10.00 kB/S", text(monitor, R.id.tv_wifi_header_up));
        View top = AppDriver.laidOut(list).getChildAt(0);
        assertEquals("com.example.browser", ((TextView) top.findViewById(R.id.tv_main_item_name)).getText().toString());
        // Browser down: 15,000 / 3 = 5,000 B/s as 5.00 kB /s; up: 3,000 / 3 = 1,000 B/s as 1.00 kB
        // /s.
        assertEquals("5.00 kB /s", ((TextView) top.findViewById(R.id.tv_main_item_download)).getText().toString());
        assertEquals("1.00 kB /s", ((TextView) top.findViewById(R.id.tv_main_item_upload)).getText().toString());
        // The idle app has no counters, and its remove button is disabled.
        assertFalse(list.getChildAt(1).findViewById(R.id.btn_wifi_remove).isEnabled());

        top.findViewById(R.id.btn_wifi_remove).performClick();
        // The settings screen is started for a result, so it is read from the for-result queue.
        Intent settings = shadowOf(monitor).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.example.browser"), settings.getData());
    }

    @Test
    public void namesEachNetworkStateAndRefreshesWithNoOtherApp() throws Exception {
        final NetWorkCheckActivity monitor = AppDriver.open(new Intent(AppDriver.context(), NetWorkCheckActivity.class));
        connect(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                true, NetworkInfo.State.CONNECTED));
        // A connected mobile network is named by the mobile_network string with the icon shown; no
        // active network shows un_network and hides the icon.
        assertEquals(monitor.getString(R.string.mobile_network), text(monitor, R.id.tv_show_net_name));
        assertEquals(View.VISIBLE, monitor.findViewById(R.id.iv_show_net_icon).getVisibility());
        connect(null);
        assertEquals(monitor.getString(R.string.un_network), text(monitor, R.id.tv_show_net_name));
        assertEquals(View.GONE, monitor.findViewById(R.id.iv_show_net_icon).getVisibility());

        // no other app asks for the network: the list stays empty and the header still refreshes
        ShadowTrafficStats.setTotalRxBytes(1003000);
        AppDriver.waitFor("the first speeds", () -> !text(monitor, R.id.tv_wifi_header_down).isEmpty());
        // Only received bytes changed: 3,000 over 3 s = 1,000 B/s, shown as 1.00 kB/S.
        assertEquals("1.00 kB/S", text(monitor, R.id.tv_wifi_header_down));
        assertEquals(0, ((RecyclerView) monitor.findViewById(R.id.rv_main)).getAdapter().getItemCount());
    }

    @Test
    public void listFillsOnTheMainThreadAndNoRefreshOutlivesTheScreen() throws Exception {
        install("com.example.browser", 10100, Manifest.permission.INTERNET);
        install("com.example.mail", 10101, Manifest.permission.INTERNET);
        // The screen is only created and the main looper is not idled, so nothing posted to it
        // runs yet.
        NetWorkCheckActivity monitor = Robolectric.buildActivity(NetWorkCheckActivity.class).create().get();
        final RecyclerView list = (RecyclerView) monitor.findViewById(R.id.rv_main);
        // the scan's apps reach the list only when the main thread takes its message
        for (int i = 0; i < 200 && !monitor.trafficHandler.hasMessages(0) && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
        }
        // The poll allows up to 2 s (200 × 10 ms); the list must still be empty, and idling then
        // delivers message 0, which fills it with the two apps.
        assertEquals(0, list.getAdapter().getItemCount());
        AppDriver.idle();
        assertEquals(2, list.getAdapter().getItemCount());

        // closed while its scan runs: the scan's report schedules no refresh of the closed screen
        NetWorkCheckActivity closed = Robolectric.buildActivity(NetWorkCheckActivity.class).create().destroy().get();
        // Waits up to 2 s for the destroyed screen's scan to post its report.
        for (int i = 0; i < 200 && !closed.trafficHandler.hasMessages(0); i++) {
            Thread.sleep(10);
        }
        AppDriver.idle();
        // Once the report is handled, no trafficRefresher run may be pending on the handler.
        assertFalse(closed.trafficHandler.hasCallbacks(closed.trafficRefresher));
    }

    private static void install(String pkg, int uid, String... permissions) {
        AppDriver.installApp(pkg, new byte[]{1}, permissions);
        // Sets the uid after install so UidTraffic's map keys match the app.
        AppDriver.installed(pkg).applicationInfo.uid = uid;
    }

    /** Makes the network active and sends the broadcast the system sends on each change. */
    private static void connect(NetworkInfo network) {
        Context context = AppDriver.context();
        // A null network means no active connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idles so the monitor's receiver handles the broadcast before the test reads the screen.
        AppDriver.idle();
    }
}
