package com.brinedor.fotoime.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.adloadhelper.ads.AdViewBaseLayout;
import com.brinedor.adloadhelper.ads.nativeutil.AdEvent;

/**
 * Native ad card shown below the DIY themes (CustomizeFragment); it fills title, body, call to action, icon and media from the ad.
 */
public class BigAdViewInThemeCustomize extends AdViewBaseLayout {

    private RelativeLayout rootView;
    private TextView mAdHeadTitle;
    private TextView mAdHeadContent;
    private Button mAdLearnMore;
    private LinearLayout mBodyAdImage;
    private ImageView mIconAdImage;

    public BigAdViewInThemeCustomize(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.kb_big_adview_in_theme_customize_layout, this, true);

        mIconAdImage = (ImageView) findViewById(R.id.kb_theme_bottom_ad_adview_head_title_lefttop_icon);
        mBodyAdImage = (LinearLayout) findViewById(R.id.kb_theme_bottom_ad_adview_body);
        mAdHeadTitle = (TextView) findViewById(R.id.kb_theme_bottom_ad_adview_title_head);
        mAdHeadContent = (TextView) findViewById(R.id.kb_theme_bottom_ad_adview_head_title_body);
        mAdLearnMore = (Button) findViewById(R.id.kb_theme_bottom_ad_adview_footer);
        rootView = (RelativeLayout) findViewById(R.id.rl_root_view);

        setLogoView(mIconAdImage);
        setTitleView(mAdHeadTitle);
        setBodyView(mAdHeadContent);
        setMediaView(mBodyAdImage);
        setActionView(mAdLearnMore);
        setRegisterView(rootView);
    }

    @Override
    public void updateLayout(AdEvent adEvent) {
        mAdHeadTitle.setText(adEvent.getTitle());
        mAdHeadContent.setText(adEvent.getBody());
        mAdLearnMore.setText(adEvent.getCallToAction());

        adEvent.bindIconView(mIconAdImage);
        adEvent.bindMediaView(mBodyAdImage);
        adEvent.registerView((View) rootView);

        super.updateLayout(adEvent);
    }

}
