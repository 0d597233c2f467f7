/*
 * Runs the ad loading helper under Robolectric against the app's bundled ad config. It checks the
 * native slot's spinner, which network's view wins the race, the order in which interstitials are
 * shown, parsing of the online config, keeping of the install time, the retry mark, and a single
 * banner retry. The helper is a singleton, so the maps it keeps are cleared through reflection
 * before each test. Several checks read private fields by name, so renaming those fields breaks
 * these tests. AppDriver.idle and waitFor run the main looper so that posted callbacks take
 * effect.
 */
package com.ixtavik.boost.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elnetro.adloadhelper.AdLoadingHelperConfiguration;
import com.elnetro.adloadhelper.ads.AdviewContainer;
import com.elnetro.adloadhelper.ads.AnimateLoadingView;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.IAdViewCallBackListener;
import com.elnetro.adloadhelper.ads.bean.AdBaseView;
import com.elnetro.adloadhelper.ads.bean.RacingInstance;
import com.elnetro.adloadhelper.bean.AdBaseNode;
import com.elnetro.adloadhelper.utils.AdSharedPreferenceHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.Map;

/** The ad helper reads assets/ad_config.json, races the two networks and shows the winner. */
@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    /**
     * Set by the native slot's load callback; it stays null if no ad arrives.
     */
    private AdBaseView loaded;
    /**
     * Counts adviewLoad calls from the racer in failedAdmobBannerIsRetriedOnce.
     */
    private int loads;

    /** The helper is a process-wide singleton: forget the ads earlier tests loaded. */
    @Before
    public void forgetLoadedAds() {
        // Without this, an ad loaded or loading from an earlier test could let a later slot skip
        // the load the test checks.
        for (String name : new String[]{"mAllLoadedAdsMap", "mLoadingMaps"}) {
            ReflectionHelpers.<Map<?, ?>>getField(AdLoadingHelper.getInstance(), name).clear();
        }
    }

    @Test
    public void nativeSlotShowsSpinnerThenTheRaceWinner() {
        PhotoClearApplication app = PhotoClearApplication.getApplication();
        AnimateLoadingView slot = new AnimateLoadingView(app, new BaseContainerView(app),
                "YOUR_NATIVE_PLACEMENT_ID", new IAdViewCallBackListener() {
            @Override
            public void adviewLoad(AdBaseView adBaseView) {
                loaded = adBaseView;
            }

            @Override
            public void adviewClick(AdBaseView adBaseView) {
            }

            @Override
            public void adviewLoadError(AdBaseView adBaseView) {
            }
        });
        // the slot starts its load as it is built, showing the spinner until an ad arrives
        assertEquals(View.VISIBLE, slot.findViewById(com.elnetro.adloadhelper.R.id.progressbar).getVisibility());

        // Idling runs the posted load results; loaded can be set only after this.
        AppDriver.idle();
        assertNotNull(loaded);
        assertTrue(loaded.isLoadSuccess());
        // AdMob has the higher priority in the config, so its banner wins the race
        View banner = loaded.getCurrentView();
        assertTrue(banner instanceof com.google.android.gms.ads.AdView);
        // The slot's first child is the container that holds the winning view.
        ViewGroup container = (ViewGroup) slot.getChildAt(0);
        assertTrue(container instanceof AdviewContainer);
        assertEquals(banner, container.getChildAt(0));
        // The winning ad also stays cached under its placement id.
        assertTrue(AdLoadingHelper.getInstance().isCacheAds("YOUR_NATIVE_PLACEMENT_ID"));
    }

    @Test
    public void interstitialLoadsAndShowsAdMobFirst() throws Exception {
        AdLoadingHelper helper = AdLoadingHelper.getInstance();
        helper.initInterstitialAd(PhotoClearApplication.getApplication(), "YOUR_INTERSTITIAL_PLACEMENT_ID");
        AppDriver.idle();
        // After loading, the interstitials of both networks are ready, as the two private flags
        // show.
        assertTrue(flag(helper, "loadedAdmob"));
        assertTrue(flag(helper, "loadedFb"));

        // Each show uses up one ad: the first takes AdMob's and clears its flag while the other
        // network's stays ready, and the second show clears that one.
        helper.showInterstitialAd();
        assertFalse(flag(helper, "loadedAdmob"));
        assertTrue(flag(helper, "loadedFb"));
        helper.showInterstitialAd();
        assertFalse(flag(helper, "loadedFb"));
    }

    /**
     * Reads a private boolean field of the helper by name.
     */
    private static boolean flag(AdLoadingHelper helper, String name) {
        return ReflectionHelpers.<Boolean>getField(helper, name);
    }

    /** The online config, a JSON object, adds its placements. */
    @Test
    public void onlineConfigObjectIsParsed() throws Exception {
        // One placement whose id, ONLINE_ID, is the key the test later waits for.
        final byte[] body = "{\"AdViewId\":[{\"fb_id\":\"ONLINE_ID\",\"ad_type\":0}]}".getBytes("UTF-8");
        // Port 0 lets the system pick a free port, which getAddress reports when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ads", ex -> {
            ex.getResponseHeaders().add("Content-Type", "application/json");
            // The length given is the byte count of the body, which sendResponseHeaders needs.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            AdSharedPreferenceHelper.setUpdateAdConfigLastTime(0);
            // A fresh helper instance, not the singleton, is given the local file name and the
            // server's URL.
            new AdLoadingHelper().init(new AdLoadingHelperConfiguration.Builder(PhotoClearApplication.getApplication()).setLocalAdConfigFileName("ad_config.json")
                    .setOnlineAdConfigUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/ads").build());
            // waitFor idles the looper and polls until the static config map holds ONLINE_ID,
            // failing after 400 rounds.
            AppDriver.waitFor("the online placement", () -> ReflectionHelpers
                    .<Map<String, ?>>getStaticField(AdLoadingHelper.class, "mAdConfigNode").containsKey("ONLINE_ID"));
        } finally {
            // The server is stopped in finally, so its port is freed even when the wait fails.
            server.stop(0);
        }
    }

    /** A later start keeps the install time the first start stored. */
    @Test
    public void installTimeKeptOnLaterStart() throws Exception {
        long first = AdSharedPreferenceHelper.getInstance().getInstalltime();
        // A positive value shows the first start already stored an install time.
        assertTrue(first > 0);
        // The short sleep lets the clock move, so if a second init overwrote the time, the values
        // would differ.
        Thread.sleep(5);
        AdSharedPreferenceHelper.getInstance().init(PhotoClearApplication.getApplication());
        assertEquals(first, AdSharedPreferenceHelper.getInstance().getInstalltime());
    }

    /** A tap on the retry mark shows loading, so a second failure shows the retry mark again. */
    @Test
    public void retryAfterFailureCanFailAndRetryAgain() {
        PhotoClearApplication app = PhotoClearApplication.getApplication();
        // The listener is null because this test watches only the views.
        AnimateLoadingView slot = new AnimateLoadingView(app, new BaseContainerView(app), "YOUR_NATIVE_PLACEMENT_ID", null);
        View failed = slot.findViewById(com.elnetro.adloadhelper.R.id.load_fail);
        // Forces the failure state directly, with no network involved.
        slot.failedUpdateNativeAd();
        assertEquals(View.VISIBLE, failed.getVisibility());
        ((View) failed.getParent()).performClick();
        assertEquals(View.VISIBLE, slot.findViewById(com.elnetro.adloadhelper.R.id.progressbar).getVisibility());
        // The mark can show again only if the retry left the failed state, which is what this
        // second failure checks.
        slot.failedUpdateNativeAd();
        assertEquals(View.VISIBLE, failed.getVisibility());
    }

    /** A failed AdMob banner is asked for again once, not after every failure. */
    @Test
    public void failedAdmobBannerIsRetriedOnce() {
        // The parsed node for the placement comes from the static config map and feeds a racer
        // built outside any slot.
        AdBaseNode node = ReflectionHelpers.<Map<String, AdBaseNode>>getStaticField(AdLoadingHelper.class, "mAdConfigNode")
                .get("YOUR_NATIVE_PLACEMENT_ID");
        RacingInstance racer = new RacingInstance(PhotoClearApplication.getApplication(), node, null, new IAdViewCallBackListener() {
            @Override
            public void adviewLoad(AdBaseView adBaseView) {
                loads++;
            }

            @Override
            public void adviewClick(AdBaseView adBaseView) {
            }

            @Override
            public void adviewLoadError(AdBaseView adBaseView) {
            }
        });
        // Reaches the banner inside the racer's AdMob part through two private fields.
        Object banner = ReflectionHelpers.getField(ReflectionHelpers.getField(racer, "admobBean"), "admobAdView");
        com.google.android.gms.ads.AdListener sdk = ReflectionHelpers.getField(banner, "adListener");
        // Calling the SDK listener directly twice, with the same code, plays two failed loads.
        sdk.onAdFailedToLoad(3);
        sdk.onAdFailedToLoad(3);
        AppDriver.idle();
        // One callback after two failures shows a single retry was made, not one per failure.
        assertEquals(1, loads);
    }
}
