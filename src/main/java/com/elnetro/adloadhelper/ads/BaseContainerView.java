package com.elnetro.adloadhelper.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.elnetro.adloadhelper.ads.bean.AdBaseView;

/**
 * Container handed to an ad slot. updateLayout is told each ad the slot shows; it keeps that ad
 * and lays itself out again.
 */
public class BaseContainerView extends FrameLayout {

    protected AdBaseView adView;

    public BaseContainerView(Context context) {
        super(context);
    }

    public void updateLayout(AdBaseView adView) {
        this.adView = adView;
        requestLayout();
    }
}
