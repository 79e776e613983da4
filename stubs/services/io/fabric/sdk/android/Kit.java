// Stand-in for the Fabric SDK (crash reporting), which can't be had here: the type of the parts
// that Fabric.with(...) accepts. Written for this app from its callers.
package io.fabric.sdk.android;

/**
 * A part of the SDK that {@link Fabric#with} starts.
 */
public abstract class Kit {
}
