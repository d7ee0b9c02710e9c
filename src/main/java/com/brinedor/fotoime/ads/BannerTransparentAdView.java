/*
 * Inflates the transparent banner ad layout, hands its title, body, media and button views to the
 * ad base class, and refills them from each AdEvent in the same order as the other banner layout.
 */
package com.brinedor.fotoime.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.adloadhelper.ads.AdViewBaseLayout;
import com.brinedor.adloadhelper.ads.nativeutil.AdEvent;

public class BannerTransparentAdView extends AdViewBaseLayout {
    private TextView mNativeAdTitle;
    private TextView mNativeAdBody;
    private Button mNativeAdBtn;
    private LinearLayout mNativeAdMediaView;
    private RelativeLayout mNativeAdClickArea;

    public BannerTransparentAdView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.kb_transparent_banner_adview_type_layout, this, true);
        mNativeAdMediaView = (LinearLayout) findViewById(R.id.ad_adview_mediaview);
        mNativeAdBody = (TextView) findViewById(R.id.ad_adview_body);
        mNativeAdTitle = (TextView) findViewById(R.id.ad_adview_title);
        mNativeAdBtn = (Button) findViewById(R.id.ad_adview_btn);

        mNativeAdClickArea = (RelativeLayout) findViewById(R.id.ad_adview_click_area);

        setTitleView(mNativeAdTitle);
        setBodyView(mNativeAdBody);
        setMediaView(mNativeAdMediaView);
        setActionView(mNativeAdBtn);
        // The button serves as both the action view and the register view.
        setRegisterView(mNativeAdBtn);

    }

    /**
     * adEvent must not be null; the texts are set and the media view and button are bound to the
     * event, and the base update runs last.
     */
    @Override
    public void updateLayout(AdEvent adEvent) {
        mNativeAdTitle.setText(adEvent.getTitle());
        mNativeAdBody.setText(adEvent.getBody());

        mNativeAdBtn.setText(adEvent.getCallToAction());
        adEvent.bindView(mNativeAdMediaView);
        adEvent.bindView(mNativeAdBtn);
        super.updateLayout(adEvent);
    }
}
