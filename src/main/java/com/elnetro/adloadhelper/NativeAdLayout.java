/*
 * A LinearLayout that holds an ad key, a container view and a listener for a native ad. The
 * four-argument constructor stores them and binds the key, which makes the layout visible and
 * calls updateNativeAd; since updateNativeAd, clearAd and failedUpdateNativeAd have empty bodies
 * here, binding changes only the key and visibility.
 */
package com.elnetro.adloadhelper;

import android.content.Context;
import android.widget.LinearLayout;

import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.IAdViewCallBackListener;
import com.elnetro.adloadhelper.ads.bean.AdBaseView;

public class NativeAdLayout extends LinearLayout {

    public BaseContainerView containerView = null;
    public AdBaseView adView;
    public Context context;
    public IAdViewCallBackListener listener;
    public String adKey;

    /**
     * Leaves context, containerView, listener and adKey unset.
     */
    public NativeAdLayout(Context context) {
        super(context);
    }

    public NativeAdLayout(Context context, BaseContainerView containerView, final String adKey,
                          final IAdViewCallBackListener listener) {
        super(context);
        this.context = context;
        this.containerView = containerView;
        this.listener = listener;
        this.bindAd(adKey);
    }

    protected void bindAd(String adKey) {
        this.adKey = adKey;
        setVisibility(VISIBLE);
        updateNativeAd(); //Add Or Update NativeAd View
    }

    public void clearAd() {

    }

    public void updateNativeAd() {

    }

    public void failedUpdateNativeAd() {


    }
}
