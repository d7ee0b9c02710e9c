// Stand-in for the ad service (adloadhelper library): the ad manager. There is no ad server here: init keeps the
// config location it is given, and every load finds no ad (native slots report it to their listeners).
package com.brinedor.adloadhelper.ads;

import android.content.Context;
import android.util.Log;

public class NativeAdViewManager {
    private static final NativeAdViewManager INSTANCE = new NativeAdViewManager();

    private Context context;
    private String configUrl;
    private String configAsset;

    private NativeAdViewManager() {
    }

    public static NativeAdViewManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String configUrl, String configAsset) {
        this.context = context;
        this.configUrl = configUrl;
        this.configAsset = configAsset;
    }

    /** Interstitial load: no ad service, so nothing is shown. */
    public void loadAd(Context context, String placementId) {
        Log.d("NativeAdViewManager", "no ad for " + placementId);
    }

    /** A native ad for the placement; the stand-in has none. */
    com.brinedor.adloadhelper.ads.nativeutil.AdEvent requestNativeAd(String placementId) {
        return null;
    }
}
