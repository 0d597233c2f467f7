package com.elnetro.adloadhelper.ads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.elnetro.adloadhelper.ads.bean.AdBaseView;

/**
 * Holds one banner view. The banner keeps the layout params its racer set (AdMob's are pinned to
 * the bottom); a banner without params is centred.
 */
public class AdviewContainer extends RelativeLayout {

    private AdBaseView adView;

    public AdviewContainer(Context context) {
        super(context);
    }

    public void addView(View bannerView, AdBaseView adView) {
        this.adView = adView;
        if (bannerView.getLayoutParams() == null) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            addView(bannerView, params);
        } else {
            addView(bannerView);
        }
    }
}
