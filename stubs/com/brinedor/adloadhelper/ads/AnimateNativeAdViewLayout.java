// Stand-in for the ad service (adloadhelper library): a native ad slot that fades its ad in when one is shown, and
// can show a close button (boolean constructor). Loads as NativeAdViewLayout does (the stand-in has no ad).
package com.brinedor.adloadhelper.ads;

import android.content.Context;

import com.brinedor.adloadhelper.ads.nativeutil.AdEvent;

public class AnimateNativeAdViewLayout extends NativeAdViewLayout {

    public AnimateNativeAdViewLayout(Context context, AdViewBaseLayout typeLayout, String placementId, NativeAdListener listener) {
        super(context, typeLayout, placementId, listener);
    }

    public AnimateNativeAdViewLayout(Context context, AdViewBaseLayout typeLayout, String placementId, boolean showClose) {
        super(context, typeLayout, placementId);
        this.showClose = showClose;
        reloadAd();
    }

    @Override
    public void showAd(AdEvent ad) {
        super.showAd(ad);
        container.setAlpha(0f);
        container.animate().alpha(1f).setDuration(300).start();
    }
}
