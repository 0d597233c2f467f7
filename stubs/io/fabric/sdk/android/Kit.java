// Stand-in for Fabric (io.fabric.sdk.android): the crash-report SDK is not served by any registry
// here, so this plain replacement keeps the app's start-up call working without the service.
package io.fabric.sdk.android;

/**
 * A feature handed to Fabric.with.
 */
public abstract class Kit {
}
