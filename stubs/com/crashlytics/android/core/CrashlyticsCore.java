// Stand-in for Crashlytics' core (crash reporting service, not served): messages and exceptions go to the log.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {

    private static final CrashlyticsCore INSTANCE = new CrashlyticsCore();

    public static CrashlyticsCore getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i("CrashlyticsCore", message);
    }

    public void logException(Throwable throwable) {
        Log.w("CrashlyticsCore", throwable);
    }
}
