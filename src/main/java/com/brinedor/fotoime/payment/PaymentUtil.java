/*
 * Wraps an IabHelper to check and buy one in-app product identified by a SKU. init stores the
 * activity, SKU and SubscriptionListener, builds the helper and starts setup; on success the
 * inventory is queried and the listener hears onSubscribed, onNotSubscribed or onError.
 * launchPurchase starts the purchase flow for that SKU and reports through a PurchaseCallback once
 * the hosting activity forwards its result to handleActivityResult. The helper, activity and SKU
 * live in static fields beside the single instance from getInstance, so init must run before
 * launchPurchase or handleActivityResult, and a later init replaces them.
 */
package com.brinedor.fotoime.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.emoji.input.gif.theme.keyboard.R;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.payment.billing.IabHelper;
import com.brinedor.fotoime.payment.billing.IabResult;
import com.brinedor.fotoime.payment.billing.Inventory;
import com.brinedor.fotoime.payment.billing.Purchase;

public class PaymentUtil {

    private static String SUBSCRIPTION_SKU = "";
    private static String TAG = "PaymentUtil";
    private SubscriptionListener subscriptionCallback;
    private PurchaseCallback purchaseCallback;
    private static PaymentUtil instance = null;
    private boolean subscribed = false;
    private static IabHelper wx;
    private static Activity mActivity;


    public static PaymentUtil getInstance() {
        if (instance == null) {
            instance = new PaymentUtil();
        }
        return instance;
    }

    public void init(Activity activity, String subscription_Product_SKU, SubscriptionListener callback) {
        this.subscriptionCallback = callback;
        // mActivity is static, so this activity stays referenced by the class until clearActivity
        // or the next init.
        this.mActivity = activity;
        SUBSCRIPTION_SKU = subscription_Product_SKU;

        Log.d(TAG, "Creating IAB helper.");


        wx = new IabHelper(mActivity, "YOUR_BASE64_ENCODED_PUBLIC_KEY");


        wx.enableDebugLogging(false);
        Log.d(TAG, "Starting setup.");
        wx.startSetup(new IabHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                // On setup failure only a log line is written; no SubscriptionListener method is
                // called.
                if (!result.isSuccess()) {

                    Log.d(TAG, "HAS_PURCHASE isSuccess Setup finished.");
                } else {// Have we been disposed of in the meantime? If so, quit.
                    if (wx != null) {
                        // IAB is fully set up. Now, let's get an inventory of stuff we own.
                        Log.d(TAG, "Setup successful. Querying inventory.");
                        // Starts the inventory query; mGotInventoryListener then reports through
                        // the listener passed to init.
                        wx.queryInventoryAsync(mGotInventoryListener);
                    }
                }
            }
        });
    }

    public void launchPurchase(PurchaseCallback callback) {
        this.purchaseCallback = callback;
        // When setup is not done, including while it is still running, an alert is shown and
        // purchaseCallback receives no call.
        if (!wx.isSetupDone()) {
            showError(mActivity.getString(R.string.google_error));
        } else {
            Log.d(TAG, "Launching purchase flow for preminu features subscription.");
            // Item type "inapp", request code 10001 and an empty developer payload; the activity
            // result for code 10001 must reach handleActivityResult to finish the flow.
            wx.launchPurchaseFlow(mActivity, SUBSCRIPTION_SKU, "inapp", 10001, mPurchaseFinishedListener, "");
        }
    }

    public void showError(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        // The dialog and the Flurry event need a live activity; any error from Flurry is swallowed
        // so it cannot break the error path.
        if (mActivity != null && !mActivity.isFinishing()) {
            showAlertDialog(message);
            try {
                FlurryAgent.logEvent("Payment failed");
            } catch (Throwable throwable) {

            }
        }
    }

    /**
     * Field initializers run in the constructor, so these listeners exist before init; they read
     * subscriptionCallback and purchaseCallback only when the helper calls back.
     */
    private IabHelper.InventoryFinishedListener mGotInventoryListener = new IabHelper.InventoryFinishedListener() {
        @Override
        public void onInventoryFinished(IabResult result,
                                        Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, report an error.
            if (wx == null) {
                subscriptionCallback.onError();
                return;
            }

            // Is it a failure?
            if (result.isFailure()) {
                Log.d(TAG, "Query inventory Failed to query inventory:" + result);
                subscriptionCallback.onError();
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Do we have the premium upgrade?
            Purchase premiumPurchase = inventory.getPurchase(SUBSCRIPTION_SKU);
            subscribed = (premiumPurchase != null && verifyPurchase(premiumPurchase));
            Log.d(TAG, "User " + (subscribed ? "HAS" : "DOES NOT HAVE") + " preminu_features gas subscription.");


            if (subscribed) {
                subscriptionCallback.onSubscribed();

            } else {
                subscriptionCallback.onNotSubscribed();
            }
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };


    private IabHelper.PurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.PurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: -->  " + result
                    + ", purchase: " + purchase);
            // if we were disposed of in the meantime, report a failure.
            if (wx == null) {
                purchaseCallback.onFailure();
                return;
            }

            if (result.isFailure()) {
                Log.e("Trivialpurchasing: --> ", " " + result);
                purchaseCallback.onFailure();
                return;
            }
            if (!verifyPurchase(purchase)) {
                Log.e("TrivialDrivepurchasing", ". Authenticity verification failed. ");
                purchaseCallback.onFailure();
                return;
            }

            Log.d(TAG, "Purchase successful.");

            // A successful purchase of a different SKU calls neither PurchaseCallback method.
            if (purchase.getSku().equals(SUBSCRIPTION_SKU)) {
                Log.d(TAG, "HAS_PURCHASE preminu_features subscription purchased.");
                subscribed = true;
                purchaseCallback.onSuccess();
            }
        }
    };

    // The developer payload is read but not checked.
    private boolean verifyPurchase(Purchase purchase) {

        String payload = purchase.getDeveloperPayload();


        return true;
    }

    public IabHelper getHelper() {
        return wx;
    }


    private void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(message);
        builder.setCancelable(false);
        // Any key event, including back, dismisses the dialog even though it is not cancelable;
        // returning false lets the event carry on.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.dismiss();
                return false;
            }
        });
        builder.setNeutralButton(mActivity.getString(R.string.input_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Log.d(TAG, "Showing alert dialog: " + message);
        builder.create().show();
    }


    /**
     * Call when the activity goes away; launchPurchase reads mActivity, so init must run again
     * before it is used.
     */
    public static void clearActivity() {
        mActivity = null;
    }

    public interface SubscriptionListener {
        public void onSubscribed();

        public void onNotSubscribed();

        public void onError();
    }

    public interface PurchaseCallback {
        public void onSuccess();

        public void onFailure();
    }

    /**
     * Returns IabHelper's answer for whether it consumed this result; purchase results reach
     * mPurchaseFinishedListener through this call.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return wx.handleActivityResult(requestCode, resultCode, data);
    }
}
