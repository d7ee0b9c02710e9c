/*
 * Shows the keyboard preview screen used from the emoji tab, with an optional banner ad, and
 * finishes once the soft keyboard has opened and then closed. Each layout pass compares the root
 * view's visible bottom with the first measured bottom to tell whether the keyboard is up. While
 * the keyboard is showing, an intent extra can trigger a switch broadcast. The static
 * emojiTabVisible flag is set when the screen starts and cleared when the keyboard is seen to
 * close or the keyboard-hidden broadcast arrives. The ad view is shared through a static holder:
 * it is moved into this screen's container on create and removed on destroy.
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
import com.brinedor.fotoime.utils.DebugLog;
import com.brinedor.fotoime.utils.InterstitialAdHelper;
import com.brinedor.fotoime.utils.PreferenceHelper;

public class PreviewKeyboardInTabEmojiActivity extends Activity {

    public static final String TAG = PreviewKeyboardInTabEmojiActivity.class.getSimpleName();

    /**
     * Shared static flag: set in onStart and cleared only on the two keyboard-dismissed paths.
     * Closing by tap, outside touch or back leaves it true.
     */
    public static boolean emojiTabVisible = false;

    /**
     * Sentinel MIN_VALUE until the first layout pass stores the root view's bottom edge as the
     * baseline.
     */
    private int initialBottom = Integer.MIN_VALUE;

    private RelativeLayout adContainer;

    /**
     * Guards the finish branch so that passes still at the baseline before the keyboard ever
     * opened do not close the screen.
     */
    private boolean keyboardShown = false;

    private KeyboardHiddenReceiver keyboardReceiver;

    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foto_preview_keyboard_layout);

        DebugLog.log(TAG,"onCreate- emoji");


        adContainer = (RelativeLayout) findViewById(R.id.foto_preview_keyboard_ad);

        keyboardReceiver = new KeyboardHiddenReceiver();


        rootView = findViewById(R.id.foto_preview_keyboard_rootview);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        rootView.getGlobalVisibleRect(r);
                        // Example: first bottom 2000 becomes the baseline; a pass at 1300 marks
                        // the keyboard shown and runs the toggle action; a later pass at exactly
                        // 2000 clears emojiTabVisible and finishes. A bottom above 2000 changes
                        // nothing.
                        if (initialBottom == Integer.MIN_VALUE) {
                            initialBottom = r.bottom;
                        } else if (r.bottom < initialBottom) {
                            // Keyboard is shown now.
                            handleToggleAction();

                            keyboardShown = true;

                        } else if (r.bottom == initialBottom && keyboardShown) {
                            // Keyboard is dismissed now.

                            emojiTabVisible = false;
                            finish();

                            // Detaches this listener so passes during teardown cannot finish
                            // again.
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
     * Sends switch_emojis_action only when the intent's toggle_action extra is 100, with 0 used
     * when it is absent. It is called on every layout pass that finds the bottom below the
     * baseline, so repeated broadcasts are possible while the keyboard is open.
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
        if (AdLayoutHolder.emojiKeyboardAdLayout == null) {
            // The application context is used because the layout is stored statically and reused
            // by later instances after this one is destroyed.
            AdLayoutHolder.emojiKeyboardAdLayout = new NativeAdViewLayout(getApplicationContext(), new BannerAdViewTypeLayout(getApplicationContext()), "YOUR_FAN_PLACEMENT_ID_EMOJI_KEYBOARD", listener);
            final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            adContainer.addView(AdLayoutHolder.emojiKeyboardAdLayout, layoutParams);

        } else {
            AdLayoutHolder.emojiKeyboardAdLayout.setIAdViewCallBackListener(listener);
            AdLayoutHolder.emojiKeyboardAdLayout.reloadAd();

            // A view may belong to only one parent, so any earlier container is emptied before
            // this one adopts the ad view.
            ViewGroup parent = (ViewGroup) AdLayoutHolder.emojiKeyboardAdLayout.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }

            final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            adContainer.addView(AdLayoutHolder.emojiKeyboardAdLayout, layoutParams);
        }

        // Handles an ad that finished loading before this listener was set, showing the container
        // straight away.
        if (AdLayoutHolder.emojiKeyboardAdLayout.getIsLoadSuccessed()) {
            adContainer.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_OUTSIDE marks a touch beyond this window's bounds; it is consumed and finishes
        // the activity.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dropping the listener and the ad view leaves the static layout with no link to this
        // destroyed activity and no parent, ready for the next instance.
        if (AdLayoutHolder.emojiKeyboardAdLayout != null) {
            AdLayoutHolder.emojiKeyboardAdLayout.setIAdViewCallBackListener(null);
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        keyboardReceiver = null;

        InterstitialAdHelper.loadInterstitialAd(getApplicationContext());
    }

    @Override
    protected void onStart() {
        // Set before super.onStart, so the flag is already true when registration and the session
        // start run.
        emojiTabVisible = true;
        super.onStart();

        IntentFilter filter = new IntentFilter();
        filter.addAction(KeyboardHiddenReceiver.ACTION_KEYBOARD_HIDDEN);
        // Registration lasts only until onStop, so the hidden-keyboard broadcast closes the screen
        // only while it is started.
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
                // Cleared before finish, matching the layout path that also resets the flag when
                // the keyboard goes away.
                emojiTabVisible = false;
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
