/*
 * Shows a native ad on the lock screen with a title, a body, a content area and a button, all
 * handed to the ad base class. updateLayout picks one of two paths: a Facebook native event that
 * reports source code 1 goes to operateFbAd, and every other event goes to operateDefault. Any
 * exception in either path is caught and printed, so a failing ad leaves the view partly filled
 * instead of crashing.
 */
package com.brinedor.fotoime.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emoji.input.gif.theme.keyboard.R;
import com.facebook.ads.NativeAd;
import com.brinedor.adloadhelper.ads.AdViewBaseLayout;
import com.brinedor.adloadhelper.ads.nativeutil.AdEvent;
import com.brinedor.adloadhelper.ads.nativeutil.FbNativeAdEvent;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.utils.DeviceAppUtils;

public class BigAdViewInLockScreen extends AdViewBaseLayout {
    public final String TAG = BigAdViewInLockScreen.class.getName();
    private TextView mNativeTitle, mNativeBody;
    private LinearLayout mllContent;
    private Button mBtnAdView;

    /**
     * 该广告没有ImageAd的字段
     */
    public BigAdViewInLockScreen(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.big_adview_in_lock_screen, this, true);

        mNativeTitle = (TextView) findViewById(R.id.txt_adview_title_in_bigadviewtype);
        mNativeBody = (TextView) findViewById(R.id.text_native_body);
        mBtnAdView = (Button) findViewById(R.id.btn_in_bigadview_type);
        mllContent = (LinearLayout) findViewById(R.id.ll_content);

        setTitleView(mNativeTitle);
        setBodyView(mNativeBody);
        setMediaView(mllContent);
        setRegisterView(mBtnAdView);
        setActionView(mBtnAdView);

    }

    @Override
    public void updateLayout(AdEvent adEvent) {
        Log.d(TAG, "lock_screen ad updateLayout");
        NativeAd fbNative = null;
        if (adEvent instanceof FbNativeAdEvent) {
            FbNativeAdEvent fbAdEvent = (FbNativeAdEvent) adEvent;
            // Only source code 1 yields a NativeAd here; other codes leave fbNative null and fall
            // through to the default path.
            if (fbAdEvent.getDataFrom() == 1) {
                fbNative = fbAdEvent.getNativeAd();
            }

        }
        try {
            if (fbNative != null) {
                operateFbAd(adEvent, fbNative);
            } else {
                operateDefault(adEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void operateDefault(AdEvent adEvent) {
        // A title failure falls back to a single space so the rest still fills; failures after
        // this point escape to the catch in updateLayout.
        try {
            mNativeTitle.setText(adEvent.getTitle());
        } catch (Exception e) {
            mNativeTitle.setText(" ");
        }
        mNativeBody.setText(adEvent.getBody());
        mBtnAdView.setText(adEvent.getCallToAction());
        adEvent.bindView(mllContent);
        adEvent.bindView(mBtnAdView);
        // Clears any Play Store listener that an earlier app ad left on the reused content area.
        mllContent.setOnClickListener(null);
        super.updateLayout(adEvent);
    }

    private void operateFbAd(AdEvent adEvent, NativeAd fbNative) {

        // The text is final because the click listener captures it; an empty or null result
        // selects the link-ad branch.
        final String fbPkgName = DeviceAppUtils.extractAdText(fbNative);
        if (TextUtils.isEmpty(fbPkgName)) {
            mNativeTitle.setText(adEvent.getTitle());
            mNativeBody.setText(adEvent.getBody());
            mBtnAdView.setText(adEvent.getCallToAction());
            adEvent.bindView(mllContent);
            mllContent.setOnClickListener(null);

            // In this branch the whole layout is bound to the event, while the button is not bound
            // on its own.
            adEvent.bindView(this);

            super.updateLayout(adEvent);
            Log.i("KeyboardAd", "link ad");

        } else {
            mNativeTitle.setText(adEvent.getTitle());
            mNativeBody.setText(adEvent.getBody());
            mBtnAdView.setText(adEvent.getCallToAction());
            adEvent.bindView(mllContent);
            adEvent.bindView(mBtnAdView);
            // For an app ad, tapping the content area opens the Play Store through ThemeUtils with
            // the extracted text and logs the download.
            mllContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ThemeUtils.openPlayStore(getContext(), fbPkgName);
                    Log.i("KeyboardAd", "Application Download");
                }
            });
            Log.i("KeyboardAd", "Application Ad");
            super.updateLayout(adEvent);
        }

    }

}
