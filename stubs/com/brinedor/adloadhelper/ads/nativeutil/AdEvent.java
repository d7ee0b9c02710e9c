// Stand-in for the ad service (adloadhelper library): one loaded native ad. It holds the SDK ad object and reads and
// binds it through the project's AdInstanceUtils (dataFrom: 1 Facebook, 5 AdMob content, 6 AdMob app install).
package com.brinedor.adloadhelper.ads.nativeutil;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.NativeAd;

public class AdEvent {
    protected final int dataFrom;
    protected final com.facebook.ads.NativeAd fbNativeAd;
    protected final NativeAd admobNativeAd;

    public AdEvent(int dataFrom, com.facebook.ads.NativeAd fbNativeAd, NativeAd admobNativeAd) {
        this.dataFrom = dataFrom;
        this.fbNativeAd = fbNativeAd;
        this.admobNativeAd = admobNativeAd;
    }

    public int getDataFrom() {
        return dataFrom;
    }

    public int getAdType() {
        return dataFrom;
    }

    public String getTitle() {
        return AdInstanceUtils.getTitle(dataFrom, fbNativeAd, admobNativeAd);
    }

    public String getBody() {
        return AdInstanceUtils.getBody(dataFrom, fbNativeAd, admobNativeAd);
    }

    public String getCallToAction() {
        return AdInstanceUtils.getCallToAction(dataFrom, fbNativeAd, admobNativeAd);
    }

    public void bindIconView(ImageView icon) {
        AdInstanceUtils.displayImageIcon(icon, dataFrom, fbNativeAd, admobNativeAd);
    }

    public void bindMediaView(LinearLayout media) {
        AdInstanceUtils.setMediaView(media, dataFrom, fbNativeAd, admobNativeAd);
    }

    public void registerView(View view) {
        AdInstanceUtils.registerView(view, dataFrom, fbNativeAd);
    }

    public void bindView(ImageView icon) {
        bindIconView(icon);
    }

    public void bindView(LinearLayout media) {
        bindMediaView(media);
    }

    public void bindView(View clickArea) {
        registerView(clickArea);
    }

    public void addAdChoiceView(RelativeLayout adChoiceLayout) {
        AdInstanceUtils.setAdChoicesView(adChoiceLayout, dataFrom, fbNativeAd);
    }
}
