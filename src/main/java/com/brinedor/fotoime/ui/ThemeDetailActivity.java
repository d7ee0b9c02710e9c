/*
 * Shows a full-screen preview of a keyboard theme, reading an image URL and a download URL from
 * the launching intent. Unless ads are turned off in preferences, a native banner ad is placed
 * under the image. Tapping the download area opens the theme's store page or web page and logs an
 * analytics event. Tapping the background or pressing back slides the content down and finishes.
 * The ad view sits in a static slot in AdLayoutHolder and is reused by later instances, so each
 * new screen detaches it from its old parent before adding it, and onDestroy releases it again.
 */
package com.brinedor.fotoime.ui;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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

public class ThemeDetailActivity extends Activity {
    private static final String TAG = ThemeDetailActivity.class.getSimpleName();
    private RelativeLayout showRelativeLayout;
    private LinearLayout adContainer, downloadView;
    private SimpleDraweeView themeImage;
    private String bigImageUrl;
    private String downloadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ThemeDetailActivity, onCreate");
        // Intent data must be parsed before initViews, because initViews branches on bigImageUrl.
        parseIntentData();
        initViews();
    }

    private void parseIntentData() {
        // Any failure here, such as a missing bundle extra, is swallowed and leaves both URL
        // fields null.
        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getBundleExtra("bundle_data_name");
            bigImageUrl = bundle.getString("theme_big_image_url");
            downloadUrl = bundle.getString("theme_download_url");
        } catch (Exception ex) {
        }
    }

    private void initViews() {
        setContentView(R.layout.show_keyboard_theme);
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
        adContainer = (LinearLayout) findViewById(R.id.show_keyboard_theme_linearlayout);
        themeImage = (SimpleDraweeView) findViewById(R.id.foto_theme_detail_view);
        downloadView = (LinearLayout) findViewById(R.id.show_keyboard_theme_downloadview);

        // A Throwable from setting the placeholder is only logged, so the rest of view setup still
        // runs.
        GenericDraweeHierarchy hierarchy = themeImage.getHierarchy();
        try {
            hierarchy.setPlaceholderImage(R.drawable.foto_image_loading);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The ad container stays hidden until an ad loads or the reused ad view is attached.
        adContainer.setVisibility(View.GONE);

        // With no image URL the screen shows only the placeholder: neither the ad nor the download
        // click handler is set up.
        if (bigImageUrl != null) {
            // 加载图片显示
            themeImage.setImageURI(Uri.parse(bigImageUrl));
            if (!PreferenceHelper.isKeyboardRemoveAdMark()) {
                // 加载广告
                if(AdLayoutHolder.themeDetailAdLayout == null){
                    // The first instance creates the shared ad layout and adds it. Its listener
                    // captures the adContainer of the activity that created it, so later instances
                    // make their container visible themselves in the reuse branch.
                    AdLayoutHolder.themeDetailAdLayout = new NativeAdViewLayout(getApplicationContext(), new BannerAdViewTypeLayout(getApplicationContext()), "YOUR_FB_NATIVE_PLACEMENT_ID_THEME_DETAIL", new NativeAdListener() {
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
                    adContainer.addView(AdLayoutHolder.themeDetailAdLayout, layoutParams);
                }else{
                    // On reuse the ad is reloaded and the view is taken out of its previous
                    // parent, since a view can have only one parent. removeAllViews clears every
                    // child of that old container, not only the ad.
                    AdLayoutHolder.themeDetailAdLayout.reloadAd();

                    ViewGroup vg = (ViewGroup) AdLayoutHolder.themeDetailAdLayout.getParent();
                    if (vg != null)
                        vg.removeAllViews();

                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    adContainer.addView(AdLayoutHolder.themeDetailAdLayout, layoutParams);

                    // The container is shown at once on reuse, before the reload result is known.
                    adContainer.setVisibility(View.VISIBLE);
                }

                // Handles an ad that had already loaded before this point.
                if(AdLayoutHolder.themeDetailAdLayout.getIsLoadSuccessed()){
                    adContainer.setVisibility(View.VISIBLE);
                }
            }
            downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (downloadUrl != null) {
                        try {
                            // The package name is the text after the last '='. For example, a URL
                            // ending "?id=com.example.theme" gives "com.example.theme", and a URL
                            // with no '=' is used whole, because lastIndexOf returns -1 and the
                            // start index becomes 0. If opening the store throws, the raw URL is
                            // opened as a web page instead.
                            String pkgName = downloadUrl.substring(downloadUrl.lastIndexOf("=") + 1, downloadUrl.length());
                            ThemeUtils.openPlayStore(ThemeDetailActivity.this, pkgName);
                        } catch (Exception ex) {
                            ThemeUtils.openWebUrl(ThemeDetailActivity.this, downloadUrl);
                        }

                        if (bigImageUrl != null) {
                            // The logged value is the image file name without its extension:
                            // ".../themes/blue_42.png" gives "blue_42".
                            String bigImage = bigImageUrl.substring(bigImageUrl.lastIndexOf("/") + 1, bigImageUrl.lastIndexOf("."));

                            HashMap<String, String> map = new HashMap<>();
                            map.put("themeNameAndId", bigImage);
                            FlurryAgent.logEvent("DOWNLOAD_APK_THEME", map);

                            // Flurry is always logged; the Answers event is sent only when Fabric
                            // is initialized.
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

    public void dismissWithAnimation() {
        // Slides the content down by its own height. finish runs whether the animation ends or is
        // cancelled, so the activity closes either way.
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
        // Back plays the same slide-out animation instead of finishing immediately.
        try {
            dismissWithAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (AdLayoutHolder.themeDetailAdLayout != null) {
            // The shared ad layout outlives this activity in a static slot, so it is given a null
            // callback listener here.
            AdLayoutHolder.themeDetailAdLayout.setIAdViewCallBackListener(null);
        }

        // Emptying the container detaches the shared ad view, so a later instance can add it to
        // its own container.
        if (adContainer != null)
            adContainer.removeAllViews();

        // Starts an interstitial load each time this screen is destroyed, using the application
        // context because this activity is going away.
        InterstitialAdHelper.loadInterstitialAd(getApplicationContext());
    }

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

}
