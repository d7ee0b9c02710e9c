// Stand-in for the Talbenix ad SDK (an ad service): the SDK's process-wide state.
package com.talbenix.sdk.internal.util;

import com.talbenix.sdk.internal.data.AdInfo;

import java.util.ArrayList;
import java.util.List;

public class SdkState {
    public static String appPackage;
    public static String appVersion;
    /** Ads whose installs are still awaited. */
    public static final List<AdInfo> pendingAds = new ArrayList<AdInfo>();
}
