// Stand-in for the ad service (adloadhelper library): base of the project's ad layouts. A subclass inflates its
// views, names them with the set...View calls, and fills them from the ad in updateLayout before calling super.
package com.brinedor.adloadhelper.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.adloadhelper.ads.model.NativeAdData;
import com.brinedor.adloadhelper.ads.nativeutil.AdEvent;

public class AdViewBaseLayout extends RelativeLayout {
    protected TextView titleView;
    protected TextView bodyView;
    protected TextView actionView;
    protected View registerView;
    protected ImageView logoView;
    protected LinearLayout mediaView;
    protected AdEvent adEvent;

    public AdViewBaseLayout(Context context) {
        super(context);
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public void setBodyView(TextView bodyView) {
        this.bodyView = bodyView;
    }

    public void setActionView(TextView actionView) {
        this.actionView = actionView;
    }

    public void setRegisterView(View registerView) {
        this.registerView = registerView;
    }

    public void setLogoView(ImageView logoView) {
        this.logoView = logoView;
    }

    public void setMediaView(LinearLayout mediaView) {
        this.mediaView = mediaView;
    }

    /** Keeps the ad now shown in this layout. */
    public void updateLayout(AdEvent adEvent) {
        this.adEvent = adEvent;
    }

    public void updateLayout(NativeAdData ad) {
    }
}
