// Stand-in for the ad service (adloadhelper library): older ad data type; reads and binds through the AdEvent it wraps.
package com.brinedor.adloadhelper.ads.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.adloadhelper.ads.nativeutil.AdEvent;

public class NativeAdData {
    private final AdEvent adEvent;

    public NativeAdData(AdEvent adEvent) {
        this.adEvent = adEvent;
    }

    public String getTitle() {
        return adEvent.getTitle();
    }

    public String getBody() {
        return adEvent.getBody();
    }

    public String getCallToAction() {
        return adEvent.getCallToAction();
    }

    public void bindView(ImageView icon) {
        adEvent.bindView(icon);
    }

    public void bindView(LinearLayout media) {
        adEvent.bindView(media);
    }

    public void bindView(View clickArea) {
        adEvent.bindView(clickArea);
    }
}
