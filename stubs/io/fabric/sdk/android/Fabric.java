// Stand-in for the Fabric SDK (analytics and crash reporting service, not served): it only remembers that it was started.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static boolean initialized;

    /**
     * Kits are ignored here, unlike Fabric, which starts each given kit.
     */
    public static void with(Context context, Kit... kits) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
