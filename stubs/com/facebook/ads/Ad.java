// Stand-in for Facebook Audience Network (com.facebook.ads, 5.x form): the SDK is not served by any
// registry here, so this plain replacement keeps the app's calls working without an ad server.
package com.facebook.ads;

/**
 * Any loaded ad; the app uses it only as a callback argument type.
 */
public interface Ad {
}
