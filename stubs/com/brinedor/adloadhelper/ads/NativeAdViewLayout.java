// Stand-in for the ad service (adloadhelper library): a native ad slot. It holds the project's AdViewBaseLayout in an
// AdviewContainer, asks NativeAdViewManager for an ad (the stand-in has none, so each load is reported as failed to the
// listener and the slot stays empty) and shows an AdEvent handed to showAd.
package com.brinedor.adloadhelper.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brinedor.adloadhelper.ads.model.AdItem;
import com.brinedor.adloadhelper.ads.nativeutil.AdEvent;

public class NativeAdViewLayout extends FrameLayout {
    protected final AdViewBaseLayout typeLayout;
    protected final String placementId;
    protected final AdItem adItem;
    protected final AdviewContainer container;
    protected NativeAdListener nativeAdListener;
    protected IAdViewCallBackListener callBackListener;
    protected boolean showClose;
    protected boolean isLoadSuccessed;
    protected AdEvent adEvent;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NativeAdViewLayout(Context context, AdViewBaseLayout typeLayout, String placementId, NativeAdListener listener) {
        this(context, typeLayout, placementId);
        this.nativeAdListener = listener;
        reloadAd();
    }

    public NativeAdViewLayout(Context context, AdViewBaseLayout typeLayout, String placementId, IAdViewCallBackListener listener) {
        this(context, typeLayout, placementId);
        this.callBackListener = listener;
        reloadAd();
    }

    protected NativeAdViewLayout(Context context, AdViewBaseLayout typeLayout, String placementId) {
        super(context);
        this.typeLayout = typeLayout;
        this.placementId = placementId;
        this.adItem = new AdItem(placementId);
        container = new AdviewContainer(context);
        container.setVisibility(View.GONE);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Loads an ad for the slot; the result reaches the listener on the main thread. */
    public void reloadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdEvent ad = NativeAdViewManager.getInstance().requestNativeAd(placementId);
                if (ad != null) {
                    showAd(ad);
                } else {
                    if (nativeAdListener != null) {
                        nativeAdListener.onAdFailed(null);
                    }
                    if (callBackListener != null) {
                        callBackListener.onAdFailed(adItem);
                    }
                }
            }
        });
    }

    public void refreshAd() {
        reloadAd();
    }

    /** Shows a loaded ad in the slot's layout and reports it as loaded. */
    public void showAd(AdEvent ad) {
        adEvent = ad;
        typeLayout.updateLayout(ad);
        container.addAdView(typeLayout, ad, showClose, new OnAdCloseListener() {
            @Override
            public void onAdClose() {
                container.setVisibility(View.GONE);
                if (nativeAdListener != null) {
                    nativeAdListener.onAdClosed(adEvent);
                }
            }
        }, false);
        container.setVisibility(View.VISIBLE);
        isLoadSuccessed = true;
        if (nativeAdListener != null) {
            nativeAdListener.onAdLoaded(ad);
        }
        if (callBackListener != null) {
            callBackListener.onAdLoaded(adItem);
        }
    }

    public boolean getIsLoadSuccessed() {
        return isLoadSuccessed;
    }

    public void setIAdViewCallBackListener(IAdViewCallBackListener listener) {
        this.callBackListener = listener;
    }
}
