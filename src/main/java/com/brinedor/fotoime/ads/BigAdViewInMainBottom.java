/*
 * Shows a large native ad at the bottom of the main screen with an icon, a body image area, a
 * title, body text and a button. The views are only looked up in initView and are not passed to
 * the base class setters. updateLayout fills the texts and binds the icon, the image area and the
 * root layout to the event before the base update runs.
 */
package com.brinedor.fotoime.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.adloadhelper.ads.AdViewBaseLayout;
import com.brinedor.adloadhelper.ads.nativeutil.AdEvent;

public class BigAdViewInMainBottom extends AdViewBaseLayout {
    private TextView mAdHeadTitle, mAdHeadContent;
    private Button mAdLearnMore;
    private ImageView mIconAdImage;
    private LinearLayout mBodyAdImage;
    private RelativeLayout rootView;

    public BigAdViewInMainBottom(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.kb_theme_bottom_big_adview_type_layout, this, true);
        mIconAdImage = (ImageView) findViewById(R.id.kb_theme_bottom_ad_adview_head_title_lefttop_icon);
        mBodyAdImage = (LinearLayout) findViewById(R.id.kb_theme_bottom_ad_adview_body);
        mAdHeadTitle = (TextView) findViewById(R.id.kb_theme_bottom_ad_adview_title_head);
        mAdHeadContent = (TextView) findViewById(R.id.kb_theme_bottom_ad_adview_head_title_body);
        mAdLearnMore = (Button) findViewById(R.id.kb_theme_bottom_ad_adview_footer);
        // The root layout is looked up so that updateLayout can bind the whole ad, not only its
        // parts, to the event.
        rootView = (RelativeLayout) findViewById(R.id.rl_root_view);
    }

    @Override
    public void updateLayout(AdEvent adEvent) {
        mAdHeadTitle.setText(adEvent.getTitle());
        mAdHeadContent.setText(adEvent.getBody());
        mAdLearnMore.setText(adEvent.getCallToAction());
        adEvent.bindView(mIconAdImage);
        adEvent.bindView(mBodyAdImage);
        adEvent.bindView(rootView);
        super.updateLayout(adEvent);
    }
}
