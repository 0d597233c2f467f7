/*
 * Shows a banner ad for one ad key and puts a loading or failed placeholder in its place while no
 * ad is ready. updateNativeAd uses a cached ad from AdLoadingHelper if one exists; otherwise it
 * may inflate the progress placeholder and then calls clearAd. clearAd asks the helper to create
 * ads, then shows the result at once if it already has a view, or later when the callback reports
 * a load. failedUpdateNativeAd switches the placeholder to the failed image, and a tap there
 * switches it back and calls updateNativeAd again. adView, containerView, adKey and listener are
 * inherited state shared by these paths.
 */
package com.elnetro.adloadhelper.ads;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elnetro.adloadhelper.NativeAdLayout;
import com.elnetro.adloadhelper.R;
import com.elnetro.adloadhelper.ads.bean.AdBaseView;

public class AnimateLoadingView extends NativeAdLayout {

    /**
     * Only startAnimateBeforeAdLoad sets these three fields, and it sets them together, so
     * updateLayout checks only mAnimateView before using progressBar and failed.
     */
    private View mAnimateView;
    private ProgressBar progressBar;
    private ImageView failed;

    public AnimateLoadingView(Context context, BaseContainerView view, String adKey, IAdViewCallBackListener listener) {
        super(context, view, adKey, listener);
    }

    @Override
    public void clearAd() {
        try {
            // This requests an ad rather than clearing one; the returned object may not have a
            // view yet, in which case the callback below shows it once it loads.
            AdBaseView cacheAds = AdLoadingHelper.getInstance().createAds(context,
                    containerView, adKey, new IAdViewCallBackListener() {
                        @Override
                        public void adviewLoad(AdBaseView adViewBean) {
                            // When a load arrives later, the ad is stored, put on screen and
                            // pushed to the container before the outer listener hears of it.
                            adView = adViewBean;
                            handleAddView(adViewBean);
                            if (containerView != null && adViewBean != null) {
                                containerView.updateLayout(adViewBean);
                            }
                            if (listener != null) {
                                listener.adviewLoad(adViewBean);
                            }
                        }

                        @Override
                        public void adviewClick(AdBaseView adViewBean) {
                        }

                        @Override
                        public void adviewLoadError(AdBaseView adViewBean) {
                            if (listener != null) {
                                listener.adviewLoadError(adViewBean);
                            }
                        }
                    });
            // If there is no current ad, the returned one is adopted and shown only when it
            // already has a view; if it is the same object as the current ad, nothing happens
            // here. If a different ad is current and loaded, the returned ad replaces it. For
            // example, adView null and cacheAds with a view shows it now; cacheAds without a view
            // is stored and shown on adviewLoad.
            if (adView == null || adView == cacheAds) {
                if (adView == null && cacheAds != null) {
                    adView = cacheAds;
                    if (adView.getCurrentView() != null) {
                        handleAddView(cacheAds);
                        if (containerView != null) {
                            containerView.updateLayout(cacheAds);
                        }
                    }
                }
            } else {
                if (adView.isLoadSuccess()) {
                    handleAddView(cacheAds);
                    if (containerView != null && cacheAds != null) {
                        containerView.updateLayout(cacheAds);
                    }
                }
            }
        } catch (Exception e) {

        } catch (OutOfMemoryError e) {

        }
    }

    /**
     * Toggles between the loading and failed states and does nothing before the placeholder
     * exists; in the loading state taps are ignored, so only the failed state can start a retry.
     */
    private void updateLayout() {
        if (mAnimateView != null) {
            if (failed.getVisibility() == VISIBLE) {
                failed.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                mAnimateView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            } else {
                failed.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                // In the failed state a tap shows loading again and retries the whole load.
                mAnimateView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateLayout();
                        updateNativeAd();
                    }
                });
            }
        }
    }

    /**
     * Removes every child, placeholder included, before adding the ad; an ad whose type is not
     * BANNER only clears the layout.
     */
    private void handleAddView(AdBaseView adView) {
        if (adView != null) {
            removeAllViews();
            int adType = adView.getAdType();
            if (adType == AdBaseView.DataFrom.BANNER) {
                View bannerView = adView.getCurrentView();
                // A view can have only one parent, so it is detached first; this empties the old
                // parent entirely, not just of this view.
                removeParent(bannerView);
                addAdBannerView(bannerView, adView);
            }
        }
    }

    private void addAdBannerView(View bannerView, AdBaseView adView) {
        AdviewContainer adviewContainer = new AdviewContainer(getContext());
        adviewContainer.addView(bannerView, adView);
        // The wrapper fills this layout and is centred through LinearLayout parameters.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(adviewContainer, layoutParams);
    }

    private void removeParent(View nativeView) {
        if (nativeView != null) {
            ViewGroup parent = (ViewGroup) nativeView.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
        }
    }

    @Override
    public void failedUpdateNativeAd() {
        super.failedUpdateNativeAd();
        updateLayout();
    }

    @Override
    public void updateNativeAd() {
        // A cached ad is shown straight away and no request is made.
        AdBaseView cacheAds = AdLoadingHelper.getInstance().getCacheAds(adKey);
        if (cacheAds != null) {
            this.adView = cacheAds;
            handleAddView(cacheAds);
        } else {
            // With no cache entry for the key, the placeholder is inflated only if none exists
            // yet; with an entry that is not loading, a new placeholder is added even if one is
            // already present.
            if (!AdLoadingHelper.getInstance().isCacheAds(adKey)) {
                Log.e("aaaaa", "updateNativeAd: mAnimateView == null = "+(mAnimateView == null));
                if (mAnimateView == null) {
                    startAnimateBeforeAdLoad();
                }
            } else {
                Log.e("aaaaa", "updateNativeAd: "+!AdLoadingHelper.getInstance().isLoadingAds(adKey));
                if (!AdLoadingHelper.getInstance().isLoadingAds(adKey)) {
                    startAnimateBeforeAdLoad();
                }
            }
            // Every path without a cached ad ends with a fresh ad request.
            clearAd();
        }
    }

    private void startAnimateBeforeAdLoad() {
        // Inflated without a parent, so the layout parameters are set explicitly before adding;
        // addView appends to whatever children are already there.
        mAnimateView = LayoutInflater.from(getContext()).inflate(R.layout.animate_to_loading, null);
        progressBar = (ProgressBar) mAnimateView.findViewById(R.id.progressbar);
        progressBar.setVisibility(VISIBLE);
        failed = (ImageView) mAnimateView.findViewById(R.id.load_fail);
        failed.setVisibility(GONE);
        mAnimateView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        addView(mAnimateView);
    }
}
