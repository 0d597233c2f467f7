// Stand-in for Google Mobile Ads (play-services-ads, pre-20 form): the SDK is not served by any
// registry here, so this plain replacement keeps the app's calls working without an ad server.
package com.google.android.gms.ads;

/**
 * Callbacks of a banner or interstitial; all empty, subclasses override what they need.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
