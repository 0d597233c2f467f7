// Stand-in for Google Mobile Ads (play-services-ads, pre-20 form): the SDK is not served by any
// registry here, so this plain replacement keeps the app's calls working without an ad server.
package com.google.android.gms.ads;

/**
 * A request carries nothing: the stand-in serves every load the same way.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
