/*
 * Shows a full-screen layout with an optional banner ad while the soft keyboard is open, and
 * closes itself when the keyboard goes away. It measures the root view's visible bottom edge on
 * each layout pass: the first pass sets a baseline, a smaller bottom means the keyboard is up, and
 * a return to the baseline afterwards finishes the activity. A tap on the root, a touch outside
 * the window, back, or a keyboard-hidden broadcast received while started also close it. The ad
 * view lives in a static holder shared across instances, so each instance re-attaches it on create
 * and detaches it on destroy.
 */
package com.brinedor.fotoime;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.emoji.input.gif.theme.keyboard.R;
import com.flurry.android.FlurryAgent;
import com.brinedor.adloadhelper.ads.IAdViewCallBackListener;
import com.brinedor.adloadhelper.ads.NativeAdViewLayout;
import com.brinedor.adloadhelper.ads.model.AdItem;
import com.brinedor.fotoime.ads.BannerAdViewTypeLayout;
import com.brinedor.fotoime.utils.AdLayoutHolder;
import com.brinedor.fotoime.utils.InterstitialAdHelper;
import com.brinedor.fotoime.utils.PreferenceHelper;

public class PreviewFontKeyboardActivity extends Activity {

    public static final String TAG = PreviewFontKeyboardActivity.class.getSimpleName();

    /**
     * Baseline bottom edge, in screen pixels, from the first layout pass; Integer.MIN_VALUE means
     * nothing has been measured yet.
     */
    private int initialBottom = Integer.MIN_VALUE;

    private RelativeLayout adContainer;

    /**
     * A return to the baseline closes the screen only once this is true, so the early full-height
     * layout passes do not finish it.
     */
    private boolean keyboardShown = false;

    private KeyboardHiddenReceiver keyboardReceiver;

    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foto_preview_keyboard_layout);

        adContainer = (RelativeLayout) findViewById(R.id.foto_preview_keyboard_ad);

        keyboardReceiver = new KeyboardHiddenReceiver();


        rootView = findViewById(R.id.foto_preview_keyboard_rootview);

        // Example: the first pass reads bottom 1920 and stores it; the keyboard opens and bottom
        // reads 1200, so the toggle action runs and keyboardShown is set; bottom reads 1920 again
        // and the activity finishes. A bottom above the baseline matches no branch.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        rootView.getGlobalVisibleRect(r);
                        if (initialBottom == Integer.MIN_VALUE) {
                            initialBottom = r.bottom;
                        } else if (r.bottom < initialBottom) {
                            // Keyboard is shown now.
                            handleToggleAction();

                            keyboardShown = true;

                        } else if (r.bottom == initialBottom && keyboardShown) {
                            // Keyboard is dismissed now.
                            finish();

                            // Unhooking the listener stops later layout passes during teardown
                            // from calling finish again.
                            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });

        if (!PreferenceHelper.isKeyboardRemoveAdMark()) {
            loadAd();
        }

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Only the int extra toggle_action equal to 100 sends the switch_emojis_action broadcast; a
     * missing extra reads as 0 and does nothing. It runs on every layout pass that finds the view
     * shorter than the baseline, so the broadcast can be sent more than once.
     */
    private void handleToggleAction() {
        final Intent intent = getIntent();
        if (intent != null) {
            int action = intent.getIntExtra("toggle_action", 0);
            switch (action) {
                case 100: {
                    sendBroadcast(new Intent("switch_emojis_action"));
                    break;
                }
            }
        }
    }

    private void loadAd() {
        // Each instance sets its own listener, since onDestroy clears the previous one's.
        IAdViewCallBackListener listener = new IAdViewCallBackListener() {
            @Override
            public void onAdLoaded(AdItem adItem) {
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailed(AdItem adItem) {

            }

            @Override
            public void onAdClicked(AdItem adItem) {

            }
        };
        if (AdLayoutHolder.fontKeyboardAdLayout == null) {
            // Uses the application context because the layout is kept in a static holder and
            // reused after this activity is gone.
            AdLayoutHolder.fontKeyboardAdLayout = new NativeAdViewLayout(getApplicationContext(), new BannerAdViewTypeLayout(getApplicationContext()), "YOUR_FAN_PLACEMENT_ID_FONT_KEYBOARD", listener);
            final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            adContainer.addView(AdLayoutHolder.fontKeyboardAdLayout, layoutParams);

        } else {
            AdLayoutHolder.fontKeyboardAdLayout.setIAdViewCallBackListener(listener);
            AdLayoutHolder.fontKeyboardAdLayout.reloadAd();

            // A view can have only one parent, so it leaves an earlier instance's container first;
            // removeAllViews empties that whole old parent.
            ViewGroup parent = (ViewGroup) AdLayoutHolder.fontKeyboardAdLayout.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }

            final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            adContainer.addView(AdLayoutHolder.fontKeyboardAdLayout, layoutParams);
        }

        // Shows the container at once when the shared layout had already loaded an ad before this
        // listener was attached.
        if (AdLayoutHolder.fontKeyboardAdLayout.getIsLoadSuccessed()) {
            adContainer.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the listener keeps the shared layout from calling into this dead activity's
        // container, and removing views frees it for the next instance.
        if (AdLayoutHolder.fontKeyboardAdLayout != null) {
            AdLayoutHolder.fontKeyboardAdLayout.setIAdViewCallBackListener(null);
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        keyboardReceiver = null;

        InterstitialAdHelper.loadInterstitialAd(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();

        IntentFilter filter = new IntentFilter();
        filter.addAction(KeyboardHiddenReceiver.ACTION_KEYBOARD_HIDDEN);
        // Registered here and unregistered in onStop, so the hidden-keyboard broadcast is only
        // handled while the screen is started.
        registerReceiver(keyboardReceiver, filter);

        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);

        super.onStop();

        unregisterReceiver(keyboardReceiver);
    }


    private class KeyboardHiddenReceiver extends BroadcastReceiver {
        public static final String ACTION_KEYBOARD_HIDDEN = "com.emoji.input.gif.theme.keyboard.KEYBOARD_HIDDEN";
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && TextUtils.equals(intent.getAction(), ACTION_KEYBOARD_HIDDEN)) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            Log.i(TAG, "onBackPressed");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
