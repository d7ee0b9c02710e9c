// Stand-in for the ad service (adloadhelper library): callbacks of a native ad slot; callers override the ones they need.
package com.brinedor.adloadhelper.ads;

import com.brinedor.adloadhelper.ads.nativeutil.AdEvent;

public abstract class NativeAdListener {
    public void onAdLoaded(AdEvent adEvent) {
    }

    public void onAdFailed(AdEvent adEvent) {
    }

    public void onAdClicked(AdEvent adEvent) {
    }

    public void onAdClosed(AdEvent adEvent) {
    }
}
