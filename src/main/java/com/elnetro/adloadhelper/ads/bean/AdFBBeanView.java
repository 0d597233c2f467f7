/*
 * Holds the Facebook Audience Network banner view that RacingInstance builds and loads.
 */
package com.elnetro.adloadhelper.ads.bean;

import com.facebook.ads.AdView;

public class AdFBBeanView {
    protected AdView fbAdView;
}
