// Stand-in for the Talbenix ad SDK (an ad service): its debug log.
package com.talbenix.sdk.internal.util;

import android.util.Log;

public class LogUtil {
    public static void debug(String message) {
        Log.d("TalbenixSDK", message);
    }
}
