/*
 * Keeps one shared PopupWindow reference and closes it when the native ad listener reports the ad
 * closed, or when dismissPopup is called. popupWindow is package-visible and starts null, so
 * nothing is dismissed until code in the same package assigns it.
 */
package com.brinedor.fotoime.ui;

import android.widget.PopupWindow;

import com.brinedor.adloadhelper.ads.NativeAdListener;
import com.brinedor.adloadhelper.ads.nativeutil.AdEvent;

/**
 * Process-wide singleton; dismissPopup does nothing while isPaused, which starts false and is never
 * changed here.
 */
public class AdPopupManager{

    private static final AdPopupManager INSTANCE = new AdPopupManager();
    PopupWindow popupWindow = null;
    private boolean isPaused = false;

    private AdPopupManager(){}

    public static AdPopupManager getInstance(){
        return INSTANCE;
    }

    NativeAdListener adListener = new NativeAdListener() {

        @Override
        public void onAdLoaded(AdEvent event) {


        }

        @Override
        public void onAdClosed(AdEvent event) {
            // Unlike dismissPopup, this path skips the isPaused check. It dismisses only a popup
            // that is present and currently showing.
            if (popupWindow != null && popupWindow.isShowing()){
                popupWindow.dismiss();
            }
        }

        @Override
        public void onAdClicked(AdEvent event) {
        }
    };

    public void dismissPopup(){
        if (!isPaused){
            if (popupWindow != null && popupWindow.isShowing()){
                popupWindow.dismiss();
            }
        }
    }

}
