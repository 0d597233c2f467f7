package com.ixtavik.boost.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elnetro.adloadhelper.ads.AdviewContainer;
import com.elnetro.adloadhelper.ads.AnimateLoadingView;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.IAdViewCallBackListener;
import com.elnetro.adloadhelper.ads.bean.AdBaseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** J2: the ad helper reads assets/ad_config.json, races the two networks and shows the winner. */
@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    private AdBaseView loaded;

    /** The helper is a process-wide singleton: forget the ads earlier tests loaded. */
    @Before
    public void forgetLoadedAds() {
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

        AppDriver.idle();
        assertNotNull(loaded);
        assertTrue(loaded.isLoadSuccess());
        // AdMob has the higher priority in the config, so its banner wins the race
        View banner = loaded.getCurrentView();
        assertTrue(banner instanceof com.google.android.gms.ads.AdView);
        ViewGroup container = (ViewGroup) slot.getChildAt(0);
        assertTrue(container instanceof AdviewContainer);
        assertEquals(banner, container.getChildAt(0));
        assertTrue(AdLoadingHelper.getInstance().isCacheAds("YOUR_NATIVE_PLACEMENT_ID"));
    }

    @Test
    public void interstitialLoadsAndShowsAdMobFirst() throws Exception {
        AdLoadingHelper helper = AdLoadingHelper.getInstance();
        helper.initInterstitialAd(PhotoClearApplication.getApplication(), "YOUR_INTERSTITIAL_PLACEMENT_ID");
        AppDriver.idle();
        assertTrue(flag(helper, "loadedAdmob"));
        assertTrue(flag(helper, "loadedFb"));

        helper.showInterstitialAd();
        assertFalse(flag(helper, "loadedAdmob"));
        assertTrue(flag(helper, "loadedFb"));
        helper.showInterstitialAd();
        assertFalse(flag(helper, "loadedFb"));
    }

    private static boolean flag(AdLoadingHelper helper, String name) {
        return ReflectionHelpers.<Boolean>getField(helper, name);
    }
}
