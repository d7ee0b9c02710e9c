/*
 * Inflates a banner-style native ad layout, hands its title, body, media and button views to the
 * ad base class, and refills them from each AdEvent. The base class update runs only after the
 * texts are set and the views are bound.
 */
package com.brinedor.fotoime.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.adloadhelper.ads.AdViewBaseLayout;
import com.brinedor.adloadhelper.ads.nativeutil.AdEvent;

public class BannerAdViewTypeLayout extends AdViewBaseLayout {
    private TextView mNativeAdTitle;
    private TextView mNativeAdBody;
    private Button mNativeAdBtn;
    private LinearLayout mNativeAdMediaView;
    private LinearLayout mNativeAdClickArea;

    public BannerAdViewTypeLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.kb_theme_bottom_banner_adview_type_layout, this, true);
        mNativeAdMediaView = (LinearLayout) findViewById(R.id.ad_adview_mediaview);
        mNativeAdBody = (TextView) findViewById(R.id.ad_adview_body);
        mNativeAdTitle = (TextView) findViewById(R.id.ad_adview_title);
        mNativeAdBtn = (Button) findViewById(R.id.ad_adview_btn);
        mNativeAdClickArea = (LinearLayout) findViewById(R.id.ad_adview_click_area);

        //空的点击监听，拦截该区域的点击
        mNativeAdClickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        setTitleView(mNativeAdTitle);
        setBodyView(mNativeAdBody);
        setMediaView(mNativeAdMediaView);
        setActionView(mNativeAdBtn);
        // The button serves as both the action view and the register view.
        setRegisterView(mNativeAdBtn);

    }

    /**
     * adEvent must not be null, since getTitle is called without a check; the texts are set and
     * the media view and button are bound to the event before the base update runs last.
     */
    @Override
    public void updateLayout(AdEvent adEvent) {
        mNativeAdTitle.setText(adEvent.getTitle());

        mNativeAdBody.setText(adEvent.getBody());//设置textview的内容

        mNativeAdBtn.setText(adEvent.getCallToAction());
        adEvent.bindView(mNativeAdMediaView);
        adEvent.bindView(mNativeAdBtn);
        super.updateLayout(adEvent);
    }
}
