// Stand-in for Fabric (io.fabric.sdk.android): the crash-report SDK is not served by any registry
// here, so this plain replacement keeps the app's start-up call working without the service.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * with() keeps the kits it was given; nothing is reported anywhere.
 */
public class Fabric {

    private static Fabric singleton;
    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(kits);
        }
        return singleton;
    }
}
