/*
 * Shows a small native ad with one icon and one title inside a click area. The constructor
 * inflates the small-ad layout into this view and hands the icon, title and click area to the base
 * class. updateLayout then sets the title text, lets the AdEvent bind the icon and register the
 * click area, and passes the event on to the base class.
 */
package com.brinedor.fotoime.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.adloadhelper.ads.AdViewBaseLayout;
import com.brinedor.adloadhelper.ads.nativeutil.AdEvent;

/**
 * Custom layout class that will display the small ad type, it has one Image and one text.
 */
public class SmallAdViewTypeLayout extends AdViewBaseLayout {

    //这个部分区域将被包上事件，广告将Event的View，地址到这个上
    private LinearLayout mNativeAdClickArea;
    
    // 广告中间的小图
    private ImageView mNativeAdIconImage;

    // 广告标题
    private TextView mNativeAdTitle;


    public SmallAdViewTypeLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // The layout is attached to this view, so the ids below are looked up among this card's
        // own children.
        LayoutInflater.from(getContext()).inflate(R.layout.ad_layout_small, this, true);

        mNativeAdIconImage = (ImageView) findViewById(R.id.ad_adview_image);
        mNativeAdTitle = (TextView) findViewById(R.id.ad_adview_title);
        mNativeAdClickArea = (LinearLayout) findViewById(R.id.ad_adview_click_area);

        //关联父类的base岸上去掉当做logo view title layout  register view当做相应包括区域的地址
        setLogoView(mNativeAdIconImage);
        setTitleView(mNativeAdTitle);
        setRegisterView(mNativeAdClickArea);
    }

    @Override
    public void updateLayout(AdEvent adEvent) {

        mNativeAdTitle.setText(adEvent.getTitle());
        
        adEvent.bindIconView(mNativeAdIconImage);
        adEvent.registerView(mNativeAdClickArea);
        super.updateLayout(adEvent);
    }

}
