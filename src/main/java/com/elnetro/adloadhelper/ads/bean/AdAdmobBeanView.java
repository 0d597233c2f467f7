/*
 * Holds the Google Mobile Ads banner view that RacingInstance builds and loads.
 */
package com.elnetro.adloadhelper.ads.bean;

import com.google.android.gms.ads.AdView;

public class AdAdmobBeanView {
    protected AdView admobAdView;
}
