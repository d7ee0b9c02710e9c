// Stand-in for the Flurry analytics SDK (the served 12.x lacks onStartSession(Context, String)): events go to
// the log; the listener hears of the first session that an activity starts.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Builder's log and continue-session settings are ignored and onEndSession does nothing in this
 * stub, unlike Flurry, which applies those settings and ends the session.
 */
public class FlurryAgent {

    private static FlurryAgentListener listener;
    private static boolean sessionStarted;

    public static void onStartSession(Context context) {
        if (!sessionStarted && listener != null) {
            sessionStarted = true;
            listener.onSessionStarted();
        }
    }

    public static void onStartSession(Context context, String apiKey) {
        onStartSession(context);
    }

    public static void onEndSession(Context context) {
    }

    public static void logEvent(String event) {
        Log.i("Flurry", event);
    }

    public static void logEvent(String event, boolean timed) {
        Log.i("Flurry", event + (timed ? " (timed)" : ""));
    }

    public static void logEvent(String event, Map<String, String> params) {
        Log.i("Flurry", event + " " + params);
    }

    public static class Builder {

        private FlurryAgentListener builderListener;

        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        public Builder withContinueSessionMillis(long millis) {
            return this;
        }

        public Builder withListener(FlurryAgentListener listener) {
            builderListener = listener;
            return this;
        }

        public void build(Context context, String apiKey) {
            listener = builderListener;
        }
    }
}
