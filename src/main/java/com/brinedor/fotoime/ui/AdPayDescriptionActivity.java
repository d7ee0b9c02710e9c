package com.brinedor.fotoime.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.fotoime.payment.PaymentUtil;
import com.brinedor.fotoime.utils.PreferenceHelper;

/**
 * Describes the remove-ads offer and buys it through PaymentUtil. Started by the theme list with
 * request 10002; once the purchase is made (or found already owned) it sets the remove-ad mark and
 * returns RESULT_OK, so the caller can hide its ads. A failed purchase shows PaymentUtil's error
 * and leaves the ads on.
 */
public class AdPayDescriptionActivity extends Activity {

    public static final String REMOVE_ADS_SKU = "keyboard_remove_ads";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foto_ad_pay_description);

        findViewById(R.id.ad_pay_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentUtil.getInstance().launchPurchase(new PaymentUtil.PurchaseCallback() {
                    @Override
                    public void onSuccess() {
                        // Same path as a restored purchase: the mark is set, RESULT_OK is returned
                        // and the screen closes.
                        removeAds();
                    }

                    @Override
                    public void onFailure() {
                        // A failed purchase leaves the mark untouched and the screen open, so the
                        // user can try again or close.
                        PaymentUtil.getInstance().showError(getString(R.string.ads_pay_failed));
                    }
                });
            }
        });
        findViewById(R.id.ad_pay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // init also reports a purchase that is already owned. When it is, this screen may close
        // through removeAds before the user taps anything.
        PaymentUtil.getInstance().init(this, REMOVE_ADS_SKU, new PaymentUtil.SubscriptionListener() {
            @Override
            public void onSubscribed() {
                // Bought before (e.g. on an earlier install): restore the mark.
                removeAds();
            }

            @Override
            public void onNotSubscribed() {
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * The mark is saved first. setResult must come before finish, or the caller gets no RESULT_OK
     * and keeps its ads.
     */
    private void removeAds() {
        PreferenceHelper.setKeyboardRemoveAdMark(true);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The purchase flow's result goes to PaymentUtil first; only results it does not claim
        // reach the default handling.
        if (!PaymentUtil.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with init(this, ...) in onCreate, and runs however the screen closed.
        PaymentUtil.clearActivity();
    }
}
