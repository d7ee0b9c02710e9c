/*
 * Shows the same large native-ad card as the top-and-bottom variant and adds a remove-ads strip
 * that is visible from the start. Clicking the strip calls the ActionCallback given to the
 * two-argument constructor and logs an analytics event. With the one-argument constructor the
 * callback stays null and clicks do nothing. updateLayout fills title, body and call-to-action
 * from the AdEvent, binds the icon and media views and registers the root. It then hides or shows
 * the strip by the result of AdViewInMainMiddle.isDataFromAdmob, and finally passes the event to
 * the base class.
 */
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
import com.brinedor.fotoime.ui.ActionCallback;
import com.brinedor.fotoime.utils.DeviceAppUtils;

public class BigAdViewInMainTopRemoveAds extends AdViewBaseLayout{

    
    
    private RelativeLayout rootView;
    private TextView mAdHeadTitle;
    private TextView mAdHeadContent;

    private Button mAdLearnMore;

    private LinearLayout mBodyAdImage;

    private ImageView mIconAdImage;
    
    private ActionCallback iPayForAds;
    private LinearLayout foto_remove_ads_free;

    public BigAdViewInMainTopRemoveAds(Context context) {
        super(context);
        initView();
    }

    public BigAdViewInMainTopRemoveAds(Context context, ActionCallback payForAds) {
        super(context);
        initView();
        // The callback is stored after initView has set the listener; this still works because the
        // listener reads the field only when a click happens.
        this.iPayForAds = payForAds;
    }
    
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.kb_big_adview_in_main_top_and_bottom_layout, this, true);

        mIconAdImage = (ImageView) findViewById(R.id.kb_theme_bottom_ad_adview_head_title_lefttop_icon);
        mBodyAdImage = (LinearLayout) findViewById(R.id.kb_theme_bottom_ad_adview_body);
        mAdHeadTitle = (TextView) findViewById(R.id.kb_theme_bottom_ad_adview_title_head);
        mAdHeadContent = (TextView) findViewById(R.id.kb_theme_bottom_ad_adview_head_title_body);
        mAdLearnMore = (Button) findViewById(R.id.kb_theme_bottom_ad_adview_footer);
        rootView = (RelativeLayout) findViewById(R.id.rl_root_view);

        
        foto_remove_ads_free=(LinearLayout) findViewById(R.id.foto_remove_ads_free);
        foto_remove_ads_free.setVisibility(View.VISIBLE);

        
        
        foto_remove_ads_free.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The event is logged only when a callback exists, so a click on a card built
                // without one leaves no log entry.
                if (iPayForAds != null) {
                    iPayForAds.onAction();
                    DeviceAppUtils.logEvent("Remove_ads_from_Ads");
                }

            }
        });
        
        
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
        boolean isAdmob=AdViewInMainMiddle.isDataFromAdmob(adEvent);
        if (isAdmob) {
            // INVISIBLE keeps the strip's space in the layout, so the card keeps the same size
            // whichever branch runs.
            foto_remove_ads_free.setVisibility(View.INVISIBLE);

        }
        else{
            foto_remove_ads_free.setVisibility(View.VISIBLE);

        }
        super.updateLayout(adEvent);

    }

}
