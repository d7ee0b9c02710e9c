/*
 * Shows a native ad with a title, a media area, an action button and a remove-ads area, hands
 * those views to the ad base class, and fills them from each AdEvent. Tapping the remove-ads area
 * runs the callback given to the constructor and logs an event. With the one-argument constructor
 * there is no callback, so the tap does nothing. The remove-ads area is hidden for events that
 * isDataFromAdmob reports as admob.
 */
package com.brinedor.fotoime.ads;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.adloadhelper.ads.AdViewBaseLayout;
import com.brinedor.adloadhelper.ads.nativeutil.AdEvent;
import com.brinedor.fotoime.ui.ActionCallback;
import com.brinedor.fotoime.utils.DeviceAppUtils;

public class AdViewInMainMiddle extends AdViewBaseLayout {
    private LinearLayout llAdBigImage;
    private TextView tvTitle;
    private LinearLayout foto_remove_ads_free;
    private ActionCallback iPayForAds;
    private Button btnClick;
    private final static String TAG = "AdViewInMainMiddle";
    private RelativeLayout rootView;

    public AdViewInMainMiddle(Context context, ActionCallback iPayForAds) {
        super(context);
        // initView runs before the callback is stored, which still works because the click
        // listener reads the field only when tapped.
        initView();
        this.iPayForAds = iPayForAds;

    }

    public AdViewInMainMiddle(Context context) {
        super(context);
        initView();

    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.kb_ad_view_in_main_middle_layout, this, true);
        llAdBigImage = (LinearLayout) findViewById(R.id.kb_theme_bottom_ad_adview_body);
        tvTitle = (TextView) findViewById(R.id.kb_theme_bottom_ad_adview_title_head);
        btnClick = (Button) findViewById(R.id.kb_theme_bottom_ad_adview_footer);
        rootView = (RelativeLayout) findViewById(R.id.rl_root_view);
        foto_remove_ads_free = (LinearLayout) findViewById(R.id.foto_remove_ads_free);
        foto_remove_ads_free.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != iPayForAds) {
                    iPayForAds.onAction();
                    DeviceAppUtils.logEvent("Remove_ads_from_Ads");
                }
            }
        });
        // The whole root layout is the register view, while the button is the action view.
        setTitleView(tvTitle);
        setMediaView(llAdBigImage);
        setActionView(btnClick);

        setRegisterView(rootView);
    }

    @Override
    public void updateLayout(AdEvent adEvent) {
        tvTitle.setText(adEvent.getTitle());
        btnClick.setText(adEvent.getCallToAction());
        adEvent.bindView(llAdBigImage);
        adEvent.bindView(rootView);

        // INVISIBLE rather than GONE keeps the area's space, so the layout does not shift between
        // ad sources.
        foto_remove_ads_free.setVisibility(isDataFromAdmob(adEvent) ? View.INVISIBLE : View.VISIBLE);
        super.updateLayout(adEvent);

    }

    /**
     * 判断广告是否来自admob
     */
    public static boolean isDataFromAdmob(AdEvent adEvent) {
        // A null event gives false; source codes 4, 5, 6 and 7 give true, and any other code gives
        // false.
        boolean result = false;

        if (adEvent == null) {
            Log.d(TAG, "dataFrom == error");
            return result;
        }

        int dataFrom = adEvent.getDataFrom();
        if (dataFrom == 5 || dataFrom == 6 || dataFrom == 4 || dataFrom == 7) {
            Log.d(TAG, "dataFrom == admob");
            result = true;
        } else {
            Log.d(TAG, "dataFrom == not admob");
            result = false;
        }

        return result;
    }


}
