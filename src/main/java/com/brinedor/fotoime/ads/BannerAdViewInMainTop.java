/*
 * Inflates a native-ad banner layout into this view and, given ad data, fills in the title, body
 * and call-to-action text, then binds the icon and the click area to the ad before passing the ad
 * to the base layout. The constructor runs initView once, so updateLayout depends on the widget
 * fields that initView sets.
 */
package com.brinedor.fotoime.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.adloadhelper.ads.AdViewBaseLayout;
import com.brinedor.adloadhelper.ads.model.NativeAdData;

public class BannerAdViewInMainTop extends AdViewBaseLayout {

    private ImageView mNativeAdIconImage;
    private TextView mNativeAdBody;
    private TextView mNativeAdTitle;
    private Button mNativeAdBtn;
    private LinearLayout mNativeAdClickArea;

    public BannerAdViewInMainTop(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Passing true for attachToRoot adds the inflated views as children of this layout, so the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.kb_banner_adview_in_main_top_layout, this, true);
        mNativeAdIconImage = (ImageView) findViewById(R.id.ad_adview_image);
        mNativeAdBody = (TextView) findViewById(R.id.ad_adview_body);
        mNativeAdTitle = (TextView) findViewById(R.id.ad_adview_title);
        mNativeAdBtn = (Button) findViewById(R.id.ad_adview_btn);
        mNativeAdClickArea= (LinearLayout) findViewById(R.id.ad_adview_click_area);
    }

    @Override
    public void updateLayout(NativeAdData ad) {
        mNativeAdTitle.setText(ad.getTitle());
        mNativeAdBody.setText(ad.getBody());
        mNativeAdBtn.setText(ad.getCallToAction());
        ad.bindView(mNativeAdIconImage);
        // The cast only picks the View overload of bindView for the click-area container.
        ad.bindView((View) mNativeAdClickArea);
        // The base implementation runs last, after every widget has been filled and bound.
        super.updateLayout(ad);

    }
}
