/*
 * Races a Facebook and an AdMob banner for one banner node. The constructor builds both views and
 * their listeners; loadingAds then requests from the networks that SHOW_AD_MODE allows. Each
 * network that loads with a priority at least the current one becomes currentView and is reported
 * through adviewLoad, so a later equal or higher priority load replaces an earlier one and a lower
 * one is ignored. An AdMob failure is retried once per instance, and destoryView destroys both
 * views.
 */
package com.elnetro.adloadhelper.ads.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.IAdViewCallBackListener;
import com.elnetro.adloadhelper.bean.AdBaseNode;
import com.elnetro.adloadhelper.utils.AdUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class RacingInstance extends AdBaseView {

    private String TAG = "RacingInstance";
    /**
     * Set on the first AdMob failure and never reset, so at most one retry happens over the
     * instance's lifetime.
     */
    private boolean admobRetried = false;
    public RacingInstance(Context context, AdBaseNode node, BaseContainerView container, IAdViewCallBackListener listener ) {
        super(context, node, null , listener );
        initData();
    }

    private void initData() {
        // Only BANNER builds views; for any other type nothing is created, and loadingAds and
        // destoryView do nothing either.
        switch (this.node.getAdType()) {
            case AdBaseView.DataFrom.BANNER:
                initBanner();
                break;
        }
    }

    private void initBanner() {
        this.adType = DataFrom.BANNER;
        initFBBanner();
        initAdmobBanner();

    }

    private void initAdmobBanner() {
        try {
            // only an empty id skips creation; a null id still creates the view
            if(this.node.getAdmobBean().getAdmob_id() !=null&&"".equals(this.node.getAdmobBean().getAdmob_id())){
                return;
            }
            admobBean.admobAdView = new AdView(context);
            admobBean.admobAdView.setAdUnitId(this.node.getAdmobBean().getAdmob_id());
            // Full width, wrap height, bottom aligned and centred, which applies when the banner
            // is placed in a RelativeLayout.
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            admobBean.admobAdView.setLayoutParams(mParams);
            admobBean.admobAdView.setAdSize(AdSize.BANNER);
            admobBean.admobAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (listener != null) {
                        listener.adviewClick(RacingInstance.this);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e(TAG, "onAdFailedToLoad: "+errorCode);
                    if (listener != null) {
                        listener.adviewLoadError(RacingInstance.this);
                    }
                    // After reporting the error, the same banner is requested again, once.
                    if (!admobRetried) {
                        admobRetried = true;
                        loadAdmob();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if (listener != null) {
                        listener.adviewClick(RacingInstance.this);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e(TAG, "onAdLoaded: ");
                    // The expiry clock is refreshed on every load, even when this banner loses the
                    // priority check below.
                    lastLoadTime = Calendar.getInstance().getTimeInMillis();
                    int priority_value = node.getAdmobBean().getPriority();
                    // Ties go to the later load: if Facebook loaded with priority 2, an AdMob load
                    // with priority 2 replaces it, while one with priority 1 is ignored.
                    if (priority_value >= currentPriority) {
                        currentPriority = priority_value;
                        currentView = admobBean.admobAdView;
                        if (listener != null) {
                            listener.adviewLoad(RacingInstance.this);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    private void initFBBanner() {
        try {
            // only an empty id skips creation; a null id still creates the view
            if(this.node.getFbBean().getFb_id()!=null&&"".equals(this.node.getFbBean().getFb_id())){
                return;
            }
            fbBean.fbAdView = new com.facebook.ads.AdView(context, this.node.getFbBean().getFb_id(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            fbBean.fbAdView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // A Facebook error is reported but, unlike AdMob, not retried.
                    Log.e(TAG, "onError: "+ad+"    "+adError.getErrorMessage()+"    "+adError.getErrorCode());
                    if (listener != null) {
                        listener.adviewLoadError(RacingInstance.this);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    lastLoadTime = Calendar.getInstance().getTimeInMillis();
                    int priority_value = node.getFbBean().getPriority();
                    if (priority_value >= currentPriority) {
                        currentPriority = priority_value;
                        currentView = fbBean.fbAdView;
                        if (listener != null) {
                            listener.adviewLoad(RacingInstance.this);
                        }
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    if (listener != null) {
                        listener.adviewClick(RacingInstance.this);
                    }

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }catch (Exception e){

        }
    }

    @Override
    public void loadingAds() {
        super.loadingAds();
        switch (this.node.getAdType()) {
            case AdBaseView.DataFrom.BANNER:
                loadBanner();
                break;
        }
    }

    private void loadBanner() {
        if (AdUtils.isNetWorkAvailable(context)) {
            // An empty SHOW_AD_MODE loads both networks, ONLY_FB and ONLY_ADMOB load one each, and
            // with no network nothing is requested and no callback fires.
            if (TextUtils.isEmpty(AdLoadingHelper.getInstance().SHOW_AD_MODE) || AdLoadingHelper.getInstance().ONLY_FB.equals(AdLoadingHelper.getInstance().SHOW_AD_MODE))
                loadFB();
            if (TextUtils.isEmpty(AdLoadingHelper.getInstance().SHOW_AD_MODE) || AdLoadingHelper.getInstance().ONLY_ADMOB.equals(AdLoadingHelper.getInstance().SHOW_AD_MODE))
                loadAdmob();
        }
    }
    private void loadFB(){
        // A null or empty id skips the request, even though a view is still built for a null id.
        if(!TextUtils.isEmpty(node.getFbBean().getFb_id())){
            fbBean.fbAdView.loadAd();
        }
    }
    private void loadAdmob(){
        if(!TextUtils.isEmpty(node.getAdmobBean().getAdmob_id())){
            AdRequest mAdRequest = new AdRequest.Builder().build();
            admobBean.admobAdView.loadAd(mAdRequest);
        }
    }

    @Override
    public void destoryView() {
        // Reads node, so this must run before super.destoryView sets node to null.
        switch (node.getAdType()) {
            case AdBaseView.DataFrom.BANNER:
                destoryBanner();
                break;
        }
        super.destoryView();
    }

    private void destoryBanner() {
        destroyFBBanner();
        destoryAdmobBanner();
    }

    private void destoryAdmobBanner() {
        // The view reference is cleared after destroy so it is not destroyed twice.
        if(!TextUtils.isEmpty(node.getAdmobBean().getAdmob_id())&&admobBean.admobAdView!=null){
            admobBean.admobAdView.destroy();
            admobBean.admobAdView=null;
        }
    }

    private void destroyFBBanner() {
        if(!TextUtils.isEmpty(node.getFbBean().getFb_id())&&fbBean.fbAdView!=null){
            fbBean.fbAdView.destroy();
            fbBean.fbAdView=null;
        }
    }


}
