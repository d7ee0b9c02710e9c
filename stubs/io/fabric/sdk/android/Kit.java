// Stand-in for the Fabric SDK (analytics and crash reporting service, not served): a kit is a part Fabric starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
