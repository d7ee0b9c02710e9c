// Stand-in for the ad service (adloadhelper library): an AdEvent holding a Facebook native ad (dataFrom 1).
package com.brinedor.adloadhelper.ads.nativeutil;

import com.facebook.ads.NativeAd;

public class FbNativeAdEvent extends AdEvent {
    public FbNativeAdEvent(NativeAd nativeAd) {
        super(1, nativeAd, null);
    }

    public NativeAd getNativeAd() {
        return fbNativeAd;
    }
}
