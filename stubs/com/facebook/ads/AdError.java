// Stand-in for Facebook Audience Network (com.facebook.ads, 5.x form): the SDK is not served by any
// registry here, so this plain replacement keeps the app's calls working without an ad server.
package com.facebook.ads;

public class AdError {

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
