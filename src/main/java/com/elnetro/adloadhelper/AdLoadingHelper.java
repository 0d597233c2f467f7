/*
 * Keeps one process-wide ad manager. It reads an ad configuration JSON (the stored string, else an
 * assets file) into AdBaseNode entries, and refreshes it from an online URL when a stored interval
 * has passed; this is checked at startup and on time broadcasts. View ads are created per key
 * through RacingInstance, with in-flight loads tracked in mLoadingMaps and finished loads cached
 * in mAllLoadedAdsMap so repeat requests reuse them. A separate path builds one AdMob and one
 * Facebook interstitial for a key, loads both and shows whichever has loaded; init must run first,
 * since everything reads application and the parsed config.
 */
package com.elnetro.adloadhelper;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.IAdViewCallBackListener;
import com.elnetro.adloadhelper.ads.bean.AdBaseView;
import com.elnetro.adloadhelper.ads.bean.RacingInstance;
import com.elnetro.adloadhelper.bean.AdBaseNode;
import com.elnetro.adloadhelper.bean.AdmobBean;
import com.elnetro.adloadhelper.bean.FBBean;
import com.elnetro.adloadhelper.utils.AdSharedPreferenceHelper;
import com.elnetro.adloadhelper.utils.AdUtils;
import com.elnetro.adloadhelper.utils.ResetClient;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLoadingHelper {
    /**
     * Milliseconds (20 s) during which an in-flight load in mLoadingMaps is reused; an older entry
     * is destroyed and a new load started instead.
     */
    public static final long AD_LOADING_TIME_OUT = 20000;
    private String TAG = "AdLoadHelper";
    private static AdLoadingHelper adLoadHelper;
    public String ONLY_FB = "fb";
    public String ONLY_ADMOB = "admob";
    public String SHOW_AD_MODE = null;
    public Application application;
    private String localAdConfigUrl;
    private String onlineAdConfigUrl;
    /**
     * Parsed config per ad, keyed by each entry's fb_id, so the key callers pass to createAds and
     * the interstitial methods must be that id. Entries are only added or overwritten: a later
     * entry with the same fb_id replaces the earlier one, and entries missing from a newer config
     * stay.
     */
    private static ConcurrentHashMap<String, AdBaseNode> mAdConfigNode = new ConcurrentHashMap<String, AdBaseNode>();
    /**
     * Ads whose load succeeded and whose node has cache_time above zero, one per key; entries can
     * be expired, which getCacheAds and createAds check.
     */
    private ConcurrentHashMap<String, AdBaseView> mAllLoadedAdsMap = new ConcurrentHashMap<String, AdBaseView>();
    /**
     * Loads started but not finished, one per key; removed by the success and error callbacks or
     * when older than AD_LOADING_TIME_OUT.
     */
    private ConcurrentHashMap<String, AdBaseView> mLoadingMaps = new ConcurrentHashMap<String, AdBaseView>();

    private com.facebook.ads.InterstitialAd mFbInterstitialAd;
    private InterstitialAd mAdmobInterstitialAd;

    private BroadcastReceiver mUpdateIntervalTimeReceiver;

    /**
     * Lazily creates the shared instance, checking for null again inside the lock so the lock is
     * only taken while no instance exists yet.
     */
    public static AdLoadingHelper getInstance() {
        if (adLoadHelper == null) {
            synchronized (String.class) {
                if (adLoadHelper == null) {
                    adLoadHelper = new AdLoadingHelper();
                }
            }
        }
        return adLoadHelper;
    }

    public void init(AdLoadingHelperConfiguration configuration) {
        application = configuration.application;
        // Preferences must be initialised before initAdConfig, which reads the stored config
        // string and the update timestamps from them.
        AdSharedPreferenceHelper.getInstance().init(application);

        onlineAdConfigUrl = configuration.onlineConfigUrl;
        localAdConfigUrl = configuration.localConfigFileName;
        SHOW_AD_MODE = configuration.showAdMode;

        // Order matters: application and both config locations must already be set, because
        // initAdConfig reads assets through application and may fetch onlineAdConfigUrl.
        initAdConfig();
        initAdPlatform();
        initUpdateConfigReceiver();
    }

    private void initUpdateConfigReceiver() {
        mUpdateIntervalTimeReceiver = new UpdateIntervalTimeReceiver();
        IntentFilter filter = new IntentFilter();
        // TIME_TICK arrives every minute, so the refresh interval is rechecked about once a
        // minute; the two change actions recheck after the clock or time zone is reset.
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        //设置了系统时区
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

        application.registerReceiver(mUpdateIntervalTimeReceiver, filter);
    }

    private void initAdPlatform() {
        initFB();
    }

    private void initFB() {

    }


    /**
     * Parses the local config first, then starts an online refresh if more than the stored
     * interval has passed since the last one. Any exception, for instance from preferences or
     * asset reading, is swallowed, leaving whatever nodes were already parsed.
     */
    private void initAdConfig() {
        try {
            json2AdBaseNode(getAdConfigString());
            long useTime = System.currentTimeMillis() - AdSharedPreferenceHelper.getUpdateAdConfigLastTime();
            if (useTime > AdSharedPreferenceHelper.getUpdateAdConfigInterval()) {
                updateAllAdsCacheTime();
                // The timestamp is written right after the asynchronous request is issued, not
                // when it succeeds, so a failed fetch still waits a full interval before the next
                // attempt.
                AdSharedPreferenceHelper.setUpdateAdConfigLastTime(System.currentTimeMillis());
            }
        } catch (Exception e) {

        }
    }


    /**
     * Null or empty input is ignored. A JSON error stops the rest of the array, but entries
     * already put stay in mAdConfigNode.
     */
    private void json2AdBaseNode(String jsonString) {
        if (jsonString != null && !"".equals(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.has("updateCacheTime")) {
                    long updateTime = jsonObject.optLong("updateCacheTime", 0);
                    // The config gives seconds and the preference holds milliseconds, e.g. 3600
                    // becomes 3,600,000.
                    AdSharedPreferenceHelper.setUpdateAdConfigInterval(updateTime * 1000);
                }
                if (jsonObject.has("AdViewId")) {
                    JSONArray ja = jsonObject.optJSONArray("AdViewId");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject json = ja.getJSONObject(i);

                        // Keys missing from an entry leave the matching bean or node field at its
                        // default instead of failing the entry.
                        AdBaseNode node = new AdBaseNode();
                        //config fb
                        FBBean fbBean = new FBBean();
                        if (json.has("fb_id")) {
                            fbBean.setFb_id(json.optString("fb_id"));
                        }
                        if (json.has("fb_priority")) {
                            fbBean.setPriority(json.optInt("fb_priority"));
                        }
                        node.setFbBean(fbBean);
                        //config admob
                        AdmobBean admobBean = new AdmobBean();
                        if (json.has("admob_id")) {
                            admobBean.setAdmob_id(json.optString("admob_id"));
                        }
                        if (json.has("admob_priority")) {
                            admobBean.setPriority(json.optInt("admob_priority"));
                        }
                        node.setAdmobBean(admobBean);

                        if (json.has("ad_type")) {
                            node.setAdType(json.optInt("ad_type", 0));
                        }
                        if (json.has("cache_time")) {
                            long cache_time = json.optLong("cache_time", 0);
                            // Seconds to milliseconds, e.g. 300 becomes 300,000; a cache_time of 0
                            // keeps loaded ads for this node out of mAllLoadedAdsMap (see
                            // adviewLoad below).
                            node.setCache_time(cache_time * 1000);
                        }
                        if (json.has("click_to_reload")) {
                            node.setClick_to_reload(json.optBoolean("click_to_reload"));
                        }
                        if (json.has("describe")) {
                            node.setDescribe(json.optString("describe"));
                        }
                        Log.e(TAG, "json2AdBaseNode: " + node);
                        // Keyed by fb_id, not by admob_id or describe.
                        mAdConfigNode.put(node.getFbBean().getFb_id(), node);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Only a null stored string falls back to the assets file; an empty stored string is returned
     * as is and parses to nothing.
     */
    private String getAdConfigString() {
        String configJsonStr = AdSharedPreferenceHelper.getInstance().getAdConfigString();
        if (configJsonStr == null) {
            configJsonStr = AdUtils.getFromAssets(application,
                    localAdConfigUrl);
        }
        return configJsonStr;
    }

    /**
     * 从 onlineAdConfigUrl 拉取广告配置并更新
     */
    private void updateAllAdsCacheTime() {
        Log.e(TAG, "updateAllAdsCacheTime: 开始更新广告配置配置");
        // No URL or no network means no request and no change to the nodes.
        if (onlineAdConfigUrl == null || onlineAdConfigUrl.length() == 0)
            return;
        if (!AdUtils.isNetWorkAvailable(application))
            return;
        ResetClient.get(onlineAdConfigUrl, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Only a successful JSON-object response updates nodes; no failure callback is
                // overridden here.
                json2AdBaseNode(response.toString());
            }
        });
    }

    /**
     * 获取已经加载成功的广告
     */
    public AdBaseView getCacheAds(String key) {
        // Unlike isCacheAds, an expired entry reads as absent here, though it is not removed from
        // the map.
        AdBaseView adView = mAllLoadedAdsMap.get(key);
        if (adView == null || adView.isExpire())
            return null;
        return adView;
    }

    /**
     * desc:获取单个广告
     * param:key 广告key
     */
    public AdBaseView createAds(Context context, BaseContainerView containerView, String key, IAdViewCallBackListener mListener) {
        // Returns an unexpired cached ad with the new listener set on it, otherwise starts or
        // joins a load via createSingleAdBase; the result is null when context is null and no load
        // is in flight.
        AdBaseView adview = null;
        AdBaseView cachedAd = mAllLoadedAdsMap.get(key);
        if (cachedAd != null) {
            if (cachedAd.isExpire()) {
                adview = createSingleAdBase(context, containerView, key, mListener);
            } else {
                adview = cachedAd;
                adview.setListener(mListener);
            }
        } else {
            adview = createSingleAdBase(context, containerView, key, mListener);
        }
        return adview;
    }

    private AdBaseView createSingleAdBase(Context context, BaseContainerView containerView, String key, final IAdViewCallBackListener listener) {
        AdBaseView adBaseView = null;
        final AdBaseView loadingAd = mLoadingMaps.get(key);
        if (loadingAd != null) {
            // Joins a load still inside the timeout: started at t, a request at t+15000 ms reuses
            // it with the new listener, while one at t+25000 ms destroys it and starts over.
            if (System.currentTimeMillis() - loadingAd.getmLoadStartTime() <= AD_LOADING_TIME_OUT) {
                loadingAd.setListener(listener);
                return loadingAd;
            } else {
                mLoadingMaps.remove(key);
                loadingAd.destoryView();
            }
        }
        // With a null context nothing is created and null is returned, even if a stale in-flight
        // load was just destroyed above.
        if (context != null) {
            final AdBaseNode node = mAdConfigNode.get(key);
            // The wrapper listener updates both maps before forwarding each event to the caller's
            // listener, which may be null.
            adBaseView = new RacingInstance(context, node, containerView, new IAdViewCallBackListener() {
                @Override
                public void adviewLoad(AdBaseView adBaseView) {
                    //缓存策略
                    if (node.getCache_time() > 0) {
                        AdBaseView cachedAd = mAllLoadedAdsMap.get(key);
                        // A different older ad under the same key is destroyed before being
                        // replaced; the same instance is kept without destroying it.
                        if (cachedAd != null && cachedAd != adBaseView) {
                            cachedAd.destoryView();
                            mAllLoadedAdsMap.remove(key);
                        }
                        mAllLoadedAdsMap.put(key, adBaseView);
                    }
                    // Removed whether or not the ad was cached, so later requests go by cache
                    // state alone.
                    mLoadingMaps.remove(key);
                    if (listener != null)
                        listener.adviewLoad(adBaseView);
                }

                @Override
                public void adviewClick(AdBaseView adBaseView) {
                    if (listener != null)
                        listener.adviewClick(adBaseView);
                }

                @Override
                public void adviewLoadError(AdBaseView adBaseView) {
                    // A failed load leaves any previously cached ad in place and only calls
                    // setmLastLoadTime on it.
                    AdBaseView cachedAd = mAllLoadedAdsMap.get(key);
                    if (cachedAd != null) {
                        cachedAd.setmLastLoadTime();
                    }
                    if (mLoadingMaps.containsKey(key)) {
                        mLoadingMaps.remove(key);
                    }

                    if (listener != null) {
                        listener.adviewLoadError(adBaseView);
                    }
                }
            });
            if (adBaseView != null) {
                // Registered before loadingAds so a callback fired during that call still finds
                // and removes the entry.
                mLoadingMaps.put(key, adBaseView);
                adBaseView.loadingAds();
            }
        }
        return adBaseView;
    }

    /**
     * desc:是否已时间内已经被缓存的广告
     * param:key 广告key
     */
    public boolean isCacheAds(String key) {
        // True for any stored entry, expired or not.
        return mAllLoadedAdsMap.get(key) == null ? false : true;
    }

    /**
     * desc:是否以时间内已经被加载的广告
     * param:key 广告key
     */
    public boolean isLoadingAds(String key) {
        // True for any in-flight entry, including one past AD_LOADING_TIME_OUT that has not yet
        // been replaced.
        return mLoadingMaps.get(key) == null ? false : true;
    }

    /**
     * Runs the same interval check as initAdConfig on each time broadcast and starts an online
     * refresh once it has elapsed.
     */
    public class UpdateIntervalTimeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            long lastdatetime = AdSharedPreferenceHelper.getUpdateAdConfigLastTime();
            long curdatetime = System.currentTimeMillis();

            if ((curdatetime - lastdatetime) > AdSharedPreferenceHelper.getUpdateAdConfigInterval()) {
                updateAllAdsCacheTime();
                AdSharedPreferenceHelper.setUpdateAdConfigLastTime(curdatetime);
            }
        }
    }


    /**
     * The loaded flag follows only load success and failure; the other callbacks do nothing, and
     * creation errors are swallowed.
     */
    private void initAdmobInterstitialAd(Context context, String id) {
        try {
            mAdmobInterstitialAd = new InterstitialAd(context);
            mAdmobInterstitialAd.setAdUnitId(id);
            mAdmobInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    loadedAdmob = true;

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    loadedAdmob = false;
                }

            });
        } catch (Exception e) {

        }
    }

    /**
     * Set by the SDK listeners and cleared by showInterstitialAd before showing, so each loaded
     * interstitial is shown at most once. destoryInterstitialAd clears them too.
     */
    private boolean loadedFb = false;
    private boolean loadedAdmob = false;

    private void initFbInterstitialAd(Context context, String id) {
        try {
            // Same pattern for the Facebook interstitial; load errors clear the flag and are
            // logged.
            mFbInterstitialAd = new com.facebook.ads.InterstitialAd(context, id);
            mFbInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    loadedFb = false;
                    Log.e("aaaa", "onError: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    loadedFb = true;
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Drops the previous pair, then creates and loads both networks' interstitials for the node
     * under key. If the key has no node, the lookup fails inside the try and nothing new is
     * created.
     */
    public void initInterstitialAd(Context context, String key) {
        try {
            this.destoryInterstitialAd();
            AdBaseNode node = mAdConfigNode.get(key);
            this.initAdmobInterstitialAd(context, node.getAdmobBean().getAdmob_id());
            this.initFbInterstitialAd(context, node.getFbBean().getFb_id());
            this.loadInterstitialAd();
        } catch (Exception e) {
        }
    }

    /**
     * Same as initInterstitialAd, but first shows an interstitial loaded by the previous call, so
     * each call displays the last preload and starts the next.
     */
    public void initIAd(Context context, String key) {
        try {
            this.showInterstitialAd();
            this.destoryInterstitialAd();
            AdBaseNode node = mAdConfigNode.get(key);
            this.initAdmobInterstitialAd(context, node.getAdmobBean().getAdmob_id());
            this.initFbInterstitialAd(context, node.getFbBean().getFb_id());
            this.loadInterstitialAd();
        } catch (Exception e) {

        }
    }

    /**
     * Same steps as initInterstitialAd.
     */
    public void initWelcomeInterstitialAd(Context context, String key) {
        try {
            this.destoryInterstitialAd();
            AdBaseNode node = mAdConfigNode.get(key);
            this.initAdmobInterstitialAd(context, node.getAdmobBean().getAdmob_id());
            this.initFbInterstitialAd(context, node.getFbBean().getFb_id());
            this.loadInterstitialAd();
        } catch (Exception e) {
        }
    }

    /**
     * Both networks load at once; each listener sets its own flag, and showInterstitialAd picks
     * from whichever have finished.
     */
    private void loadInterstitialAd() {
        try {
            if (mAdmobInterstitialAd != null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdmobInterstitialAd.loadAd(adRequest);
            }

            if (mFbInterstitialAd != null) {
                mFbInterstitialAd.loadAd();
            }
        } catch (Exception e) {

        }
    }

    public void showInterstitialAd() {
        try {
            // AdMob wins when both are loaded; one ad is shown per call, and the FB flag stays set
            // for a later call unless destoryInterstitialAd clears it first.
            if (loadedAdmob) {
                loadedAdmob = false;
                if (mAdmobInterstitialAd != null) {
                    mAdmobInterstitialAd.show();
                }
            } else if (loadedFb) {
                loadedFb = false;
                if (mFbInterstitialAd != null) {
                    mFbInterstitialAd.show();
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * The FB ad is destroyed, while the AdMob reference is only dropped. Both loaded flags are
     * cleared, so a show before the new pair loads does nothing.
     */
    private void destoryInterstitialAd() {
        try {
            loadedFb = false;
            loadedAdmob = false;
            if (mFbInterstitialAd != null) {
                mFbInterstitialAd.destroy();
            }
            if (mAdmobInterstitialAd != null) {
                mAdmobInterstitialAd = null;
            }
        } catch (Exception e) {

        }
    }


}
