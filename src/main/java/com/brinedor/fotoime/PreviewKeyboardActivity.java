/*
 * Shows a keyboard preview screen with an optional banner ad and closes it once the soft keyboard
 * has opened and then closed again. Every layout pass compares the root view's visible bottom with
 * the bottom seen on the first pass: lower means the keyboard is showing and triggers the
 * intent-driven toggle broadcast, equal after that means it has gone and the activity finishes.
 * Tapping the root, touching outside the window, pressing back or receiving the keyboard-hidden
 * broadcast while started also finish it. One ad layout is shared through a static holder,
 * attached here on create and detached on destroy.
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

public class PreviewKeyboardActivity extends Activity {

    public static final String TAG = PreviewKeyboardActivity.class.getSimpleName();

    /**
     * Holds the bottom edge from the first layout pass; the MIN_VALUE sentinel tells
     * onGlobalLayout to record instead of compare.
     */
    private int initialBottom = Integer.MIN_VALUE;

    private RelativeLayout adContainer;

    /**
     * Becomes true at the first pass with a bottom below the baseline; finishing on a return to
     * the baseline requires it.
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

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        rootView.getGlobalVisibleRect(r);
                        // Example: baseline 1794; keyboard open gives bottom 1040, which is less,
                        // so the keyboard counts as shown; back at 1794 with keyboardShown true,
                        // the activity finishes.
                        if (initialBottom == Integer.MIN_VALUE) {
                            initialBottom = r.bottom;
                        } else if (r.bottom < initialBottom) {
                            // Keyboard is shown now.
                            handleToggleAction();

                            keyboardShown = true;

                        } else if (r.bottom == initialBottom && keyboardShown) {
                            // Keyboard is dismissed now.
                            finish();

                            // Removes this listener so no further pass runs after finish has been
                            // requested.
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
     * Reads toggle_action from the launching intent with 0 as default; value 100 broadcasts
     * switch_emojis_action and all others are ignored. Because it is called on each shrunken
     * layout pass, it may fire repeatedly while the keyboard is visible.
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
        if (AdLayoutHolder.keyboardAdLayout == null) {
            // Created with the application context since the static holder keeps this view alive
            // across activity instances.
            AdLayoutHolder.keyboardAdLayout = new NativeAdViewLayout(getApplicationContext(), new BannerAdViewTypeLayout(getApplicationContext()), "YOUR_FAN_PLACEMENT_ID_KEYBOARD", listener);
            final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            adContainer.addView(AdLayoutHolder.keyboardAdLayout, layoutParams);

        } else {
            AdLayoutHolder.keyboardAdLayout.setIAdViewCallBackListener(listener);
            AdLayoutHolder.keyboardAdLayout.reloadAd();

            // Detached from any earlier container before being added, since adding a view that
            // still has a parent fails; all of that parent's children are removed.
            ViewGroup parent = (ViewGroup) AdLayoutHolder.keyboardAdLayout.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }

            final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            adContainer.addView(AdLayoutHolder.keyboardAdLayout, layoutParams);
        }

        // If the shared layout already has a loaded ad, the container is made visible without
        // waiting for a new onAdLoaded call.
        if (AdLayoutHolder.keyboardAdLayout.getIsLoadSuccessed()) {
            adContainer.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches outside this window arrive as ACTION_OUTSIDE; the event is consumed and the
        // screen closes.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The listener is cleared so callbacks from the reused layout no longer touch this
        // activity, and the container is emptied so the ad view has no parent for the next
        // instance.
        if (AdLayoutHolder.keyboardAdLayout != null) {
            AdLayoutHolder.keyboardAdLayout.setIAdViewCallBackListener(null);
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
        // Paired with the unregister in onStop; hidden-keyboard broadcasts are only received
        // between onStart and onStop.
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
