// Stand-in for Facebook Audience Network (com.facebook.ads, 5.x form): the SDK is not served by any
// registry here, so this plain replacement keeps the app's calls working without an ad server.
package com.facebook.ads;

/**
 * Banner size: full width, height in dp.
 */
public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
