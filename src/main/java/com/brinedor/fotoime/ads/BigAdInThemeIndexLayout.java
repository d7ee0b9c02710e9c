/*
 * Shows a large native ad for the theme index screen with an image, a media area, a title, a body,
 * a button and a click frame. initView only looks these views up and passes none of them to the
 * base class setters. updateLayout sets the texts itself and binds the media area, the image and
 * the click frame to the event.
 */
package com.brinedor.fotoime.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.adloadhelper.ads.AdViewBaseLayout;
import com.brinedor.adloadhelper.ads.nativeutil.AdEvent;

public class BigAdInThemeIndexLayout extends AdViewBaseLayout {
    private TextView mNativeAdTitle;
    private TextView mNativeAdBody;
    private Button mNativeAdBtn;
    private FrameLayout mNativeAdClickArea;
    private ImageView mNativeAdImage;
    private LinearLayout mNativeAdMediaView;

    public BigAdInThemeIndexLayout(Context context) {
        super(context);
        initView();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.kb_bigadview_theme_ad_in_settingindex, this, true);
        mNativeAdImage = (ImageView) findViewById(R.id.ad_adview_image);
        mNativeAdTitle = (TextView) findViewById(R.id.ad_adview_title);
        mNativeAdBody = (TextView) findViewById(R.id.ad_adview_body);
        mNativeAdClickArea = (FrameLayout) findViewById(R.id.ad_adview_click_area);
        mNativeAdBtn = (Button) findViewById(R.id.ad_adview_btn);
        mNativeAdMediaView = (LinearLayout) findViewById(R.id.ad_adview_mediaview);

    }

    /**
     * adEvent must not be null; the button is given its text but is not bound, unlike the media
     * area, the image and the click frame.
     */
    @Override
    public void updateLayout(AdEvent adEvent) {
        mNativeAdTitle.setText(adEvent.getTitle());
        mNativeAdBody.setText(adEvent.getBody());
        mNativeAdBtn.setText(adEvent.getCallToAction());
        adEvent.bindView(mNativeAdMediaView);
        adEvent.bindView(mNativeAdImage);
        adEvent.bindView(mNativeAdClickArea);
        super.updateLayout(adEvent);
    }



}
