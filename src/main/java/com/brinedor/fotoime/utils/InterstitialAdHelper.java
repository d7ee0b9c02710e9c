/*
 * Loads an ad through the shared NativeAdViewManager unless
 * PreferenceHelper.isKeyboardRemoveAdMark() is true; exceptions are logged as an event and
 * out-of-memory errors are only printed.
 */
package com.brinedor.fotoime.utils;

import android.content.Context;

import com.brinedor.adloadhelper.ads.NativeAdViewManager;

public class InterstitialAdHelper {

    public static void loadInterstitialAd(Context c) { //插页广告相关
        if (!PreferenceHelper.isKeyboardRemoveAdMark()) {
            try {
                NativeAdViewManager.getInstance().loadAd(c, "YOUR_AD_PLACEMENT_ID");
            } catch (Exception e) {
                DeviceAppUtils.logEvent("EXCEPTION_INTERSTITIA_AD");
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
            }
        }
    }

}
