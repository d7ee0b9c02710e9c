// Stand-in for the Flurry analytics SDK (the served 12.x lacks onStartSession(Context, String)).
package com.flurry.android;

public interface FlurryAgentListener {
    void onSessionStarted();
}
