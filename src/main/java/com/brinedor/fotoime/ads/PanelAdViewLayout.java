/*
 * Inflates the panel ad layout and, for each native ad, fills the title, body and call-to-action
 * text, then binds the icon, the body container and the whole ad area to the ad before calling the
 * base layout. The constructor's initView call sets every widget field, and updateLayout depends
 * on those fields. mIconAdHint is declared but never set or read here.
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
import com.brinedor.adloadhelper.ads.model.NativeAdData;

public class PanelAdViewLayout extends AdViewBaseLayout {

    private ImageView mIconAdImage;
    private LinearLayout mBodyAdImage;
    private TextView mAdHeadTitle;
    private TextView mAdHeadContent;
    private Button mAdLearnMore;
    private RelativeLayout mAllLayout;

    private ImageView mIconAdHint;

    public PanelAdViewLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the layout's views become children of this view and can be
        // looked up with findViewById right away.
        LayoutInflater.from(getContext()).inflate(R.layout.kb_panel_adview_type_layout, this, true);
        mIconAdImage = (ImageView) findViewById(R.id.kb_theme_bottom_ad_adview_head_title_lefttop_icon);
        mBodyAdImage = (LinearLayout) findViewById(R.id.kb_theme_bottom_ad_adview_body);
        mAdHeadTitle = (TextView) findViewById(R.id.kb_theme_bottom_ad_adview_title_head);
        mAdHeadContent = (TextView) findViewById(R.id.kb_theme_bottom_ad_adview_head_title_body);
        mAdLearnMore = (Button) findViewById(R.id.kb_theme_bottom_ad_adview_footer);
        mAllLayout = (RelativeLayout) findViewById(R.id.kb_theme_bottom_ad_adview_area);
    }

    @Override
    public void updateLayout(NativeAdData ad) {
        mAdHeadTitle.setText(ad.getTitle());
        mAdHeadContent.setText(ad.getBody());
        mAdLearnMore.setText(ad.getCallToAction());
        ad.bindView(mIconAdImage);
        // Three views are bound here, from the small icon up to the outer RelativeLayout, so the
        // whole panel surface is handed to the ad.
        ad.bindView(mBodyAdImage);
        ad.bindView(mAllLayout);
        // The super call comes after every text and binding step, so the base layout sees a fully
        // populated view.
        super.updateLayout(ad);
    }

}
