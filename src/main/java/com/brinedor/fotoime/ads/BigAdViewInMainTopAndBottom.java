/*
 * Builds a large native-ad card by inflating a layout into this view and handing its icon, title,
 * body, media area, action button and root to the AdViewBaseLayout slots. The constructor inflates
 * the layout and looks up the children once. Later, updateLayout copies text from an AdEvent, lets
 * the event bind the icon and media views and register the root, and then passes the event to the
 * base class. A subclass may pass another layout id, but that layout must hold views with the same
 * ids and types, or the casts and later calls fail.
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

public class BigAdViewInMainTopAndBottom extends AdViewBaseLayout {

    
    
    private RelativeLayout rootView;
    private TextView mAdHeadTitle;
    private TextView mAdHeadContent;

    private Button mAdLearnMore;

    private LinearLayout mBodyAdImage;

    private ImageView mIconAdImage;

    public BigAdViewInMainTopAndBottom(Context context) {
        this(context, R.layout.kb_big_adview_in_main_top_and_bottom_layout);
    }

    /** The same card in another layout with the same views. */
    protected BigAdViewInMainTopAndBottom(Context context, int layoutId) {
        super(context);
        initView(layoutId);
    }

    private void initView(int layoutId) {
        // The layout is attached to this view, so its children become this card's content and the
        // lookups below find them among its own descendants.
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);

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

        adEvent.registerView(rootView);

        // The base class gets the event only after this card has filled its text and the event has
        // bound and registered the views.
        super.updateLayout(adEvent);

    }

}
