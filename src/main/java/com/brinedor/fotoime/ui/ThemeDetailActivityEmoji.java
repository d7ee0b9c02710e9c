/*
 * Shows a full-screen keyboard theme preview with an optional native banner ad and a download
 * button, reading the image and download URLs from the launching intent. initViews shows the image
 * and, only when an image URL is present, sets up the ad through loadNativeAd and wires the
 * download area. The ad view is kept in a static AdLayoutHolder slot and reused across instances,
 * so each instance moves it into its own container. Background taps and the back press run a
 * slide-down animation that finishes the activity. onDestroy releases the shared ad view and
 * starts loading an interstitial.
 */
package com.brinedor.fotoime.ui;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.emoji.input.gif.theme.keyboard.R;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.adloadhelper.ads.NativeAdViewLayout;
import com.brinedor.adloadhelper.ads.NativeAdListener;
import com.brinedor.adloadhelper.ads.nativeutil.AdEvent;
import com.brinedor.fotoime.ads.BannerAdViewTypeLayout;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.utils.AdLayoutHolder;
import com.brinedor.fotoime.utils.InterstitialAdHelper;
import com.brinedor.fotoime.utils.PreferenceHelper;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

/**
 * Theme Detail Activity
 * 包括: 1. 主题下载
 * 2. 主题显示
 */

public class ThemeDetailActivityEmoji extends Activity {
    private static final String TAG = ThemeDetailActivityEmoji.class.getSimpleName();
    private RelativeLayout showRelativeLayout;
    private LinearLayout adContainer, downloadView;
    private SimpleDraweeView themeImage;
    private String bigImageUrl;
    private String downloadUrl;

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing must come first, because initViews branches on bigImageUrl.
        parseIntentData();
        initViews();
    }

    private void parseIntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle_data_name");
        // Bundle.getString returns null for an absent key, and initViews and the click handler
        // both check these fields for null.
        bigImageUrl = bundle.getString("theme_big_image_url");
        downloadUrl = bundle.getString("theme_download_url");
    }

    private void initViews() {
        setContentView(R.layout.show_keyboard_theme);
        // 显示 主题 背景的 layout
        showRelativeLayout = (RelativeLayout)findViewById(R.id.foto_show_relative_layout);
        showRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dismissWithAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 广告条 layout
        adContainer = (LinearLayout) findViewById(R.id.show_keyboard_theme_linearlayout);
        // 显示主题背景的 imageview
        themeImage = (SimpleDraweeView) findViewById(R.id.foto_theme_detail_view);
        // 下载按钮
        downloadView = (LinearLayout) findViewById(R.id.show_keyboard_theme_downloadview);

        // Hidden until an ad is attached or reports that it has loaded.
        adContainer.setVisibility(View.GONE);

        GenericDraweeHierarchy hierarchy = themeImage.getHierarchy();
        try {
            // A Throwable from setting the placeholder is only logged, so the rest of view setup
            // still runs.
            hierarchy.setPlaceholderImage(R.drawable.foto_image_loading);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // With no image URL, neither the ad nor the download click handler is set up, which leaves
        // a placeholder-only screen.
        if (bigImageUrl != null) {
            // 加载图片显示
            themeImage.setImageURI(Uri.parse(bigImageUrl));
            if (!PreferenceHelper.isKeyboardRemoveAdMark()) {
                // 加载广告
                loadNativeAd();
            }

            // 下载按钮 点击事件
            downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (downloadUrl != null) {
                        try {
                            // The package name is the text after the last '='. For example,
                            // "...?id=com.example.theme" gives "com.example.theme", and a URL with
                            // no '=' is used whole, since lastIndexOf returns -1 and the start
                            // index becomes 0. If the store call throws, the raw URL is opened as
                            // a web page.
                            String pkgName = downloadUrl.substring(downloadUrl.lastIndexOf("=") + 1, downloadUrl.length());
                            ThemeUtils.openPlayStore(ThemeDetailActivityEmoji.this, pkgName);
                        } catch (Exception ex) {
                            ThemeUtils.openWebUrl(ThemeDetailActivityEmoji.this, downloadUrl);
                        }

                        if (bigImageUrl != null) {
                            // The logged value is the image file name without its extension:
                            // ".../themes/blue_42.png" gives "blue_42".
                            String bigImage = bigImageUrl.substring(bigImageUrl.lastIndexOf("/") + 1, bigImageUrl.lastIndexOf("."));

                            HashMap<String, String> map = new HashMap<>();
                            map.put("themeNameAndId", bigImage);
                            FlurryAgent.logEvent("DOWNLOAD_APK_THEME", map);

                            // Flurry is always logged; Answers is used only when Fabric is
                            // initialized.
                            if (Fabric.isInitialized()) {
                                Answers.getInstance().logCustom((new CustomEvent("DOWNLOAD_APK_THEME"))
                                        .putCustomAttribute("themeNameAndId", bigImage));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * This uses its own static slot, themeDetailEmojiAdLayout, separate from the detail screen's themeDetailAdLayout, so
     * the two screens never fight over one view's parent.
     */
    private void loadNativeAd() {
        // The first call in the process builds the layout and adds it here. Later calls reuse the
        // same static view.
        if (AdLayoutHolder.themeDetailEmojiAdLayout == null) {
            // 广告条的样式布局
            BannerAdViewTypeLayout adViewTypeLayout = new BannerAdViewTypeLayout(getApplicationContext());
            // This listener captures the adContainer of the activity that created it, so later
            // instances make their container visible in the reuse branch instead of through this
            // callback.
            AdLayoutHolder.themeDetailEmojiAdLayout = new NativeAdViewLayout(getApplicationContext(), adViewTypeLayout, "YOUR_FB_NATIVE_PLACEMENT_ID_THEME_DETAIL_EMOJI", new NativeAdListener() {

                @Override
                public void onAdLoaded(AdEvent adEvent) {
                    adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailed(AdEvent adEvent) {

                }

                @Override
                public void onAdClicked(AdEvent adEvent) {

                }
            });
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            adContainer.addView(AdLayoutHolder.themeDetailEmojiAdLayout, layoutParams);
        }else{
            // On reuse the ad is reloaded and the view is taken out of its previous parent, since
            // a view can have only one parent. removeAllViews clears every child of that old
            // container, not only the ad.
            AdLayoutHolder.themeDetailEmojiAdLayout.reloadAd();

            ViewGroup vg = (ViewGroup) AdLayoutHolder.themeDetailEmojiAdLayout.getParent();
            if (vg != null)
                vg.removeAllViews();

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            adContainer.addView(AdLayoutHolder.themeDetailEmojiAdLayout, layoutParams);

            // The container is shown at once on reuse, before the reload result is known.
            adContainer.setVisibility(View.VISIBLE);
        }

        // Handles an ad that had already loaded before this call.
        if(AdLayoutHolder.themeDetailEmojiAdLayout.getIsLoadSuccessed()){
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    public void dismissWithAnimation() {
        // Slides the content down by its own height. finish runs when the animation ends or is
        // cancelled, so the activity always closes.
        showRelativeLayout.animate().translationY(showRelativeLayout.getHeight()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        try {
            // Back plays the same slide-out animation instead of finishing immediately.
            dismissWithAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (AdLayoutHolder.themeDetailEmojiAdLayout != null) {
            // The shared ad layout outlives this activity, so its callback listener is set to null
            // here.
            AdLayoutHolder.themeDetailEmojiAdLayout.setIAdViewCallBackListener(null);
        }

        // Emptying the container detaches the shared ad view, so the next instance can add it to
        // its own container.
        if (adContainer != null)
            adContainer.removeAllViews();

        // Starts an interstitial load each time this screen is destroyed, using the application
        // context because this activity is going away.
        InterstitialAdHelper.loadInterstitialAd(this.getApplicationContext());
    }
}
