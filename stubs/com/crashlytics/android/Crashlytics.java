// Stand-in for Crashlytics (com.crashlytics.android): the crash-report SDK is not served by any
// registry here, so this plain replacement keeps the app's start-up call working without the service.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * The crash-report kit; it reports nothing.
 */
public class Crashlytics extends Kit {
}
