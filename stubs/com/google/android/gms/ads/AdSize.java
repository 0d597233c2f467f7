// Stand-in for Google Mobile Ads (play-services-ads, pre-20 form): the SDK is not served by any
// registry here, so this plain replacement keeps the app's calls working without an ad server.
package com.google.android.gms.ads;

/**
 * Banner size in dp.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
