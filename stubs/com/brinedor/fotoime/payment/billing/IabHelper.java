// Stand-in for the Google Play billing service (in-app billing helper). There is no Play Store here: setup succeeds,
// the inventory holds only what was bought through this stand-in, and a purchase flow fails (the user did not pay)
// unless a test's own call to setTestPurchase has said which purchase the service completes.
package com.brinedor.fotoime.payment.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int IABHELPER_NOT_SET_UP = -1011;

    /** Purchases the service holds for this user, kept for the process like the Play Store's records. */
    private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
    /** Set only by a test: the purchase the service completes when a flow for its SKU is launched. */
    private static Purchase testPurchase;

    private final Context context;
    private final String signatureBase64;
    private boolean debugLogging;
    private boolean setupDone;

    public IabHelper(Context context, String signatureBase64) {
        this.context = context;
        this.signatureBase64 = signatureBase64;
    }

    /** For tests only: the purchase a later purchase flow for purchase.getSku() completes with (null: none). */
    public static void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    /** For tests only: forgets every purchase and the test purchase. */
    public static void resetForTest() {
        owned.clear();
        testPurchase = null;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    /**
     * Succeeds at once, where Google's IabHelper binds to the billing service and reports later.
     */
    public void startSetup(SetupFinishedListener listener) {
        setupDone = true;
        if (listener != null) {
            listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        }
    }

    /**
     * The listener runs before this returns, unlike Google's IabHelper, which queries on a worker
     * thread.
     */
    public void queryInventoryAsync(InventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        for (Purchase p : owned.values()) {
            inventory.addPurchase(p);
        }
        IabResult result = setupDone ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.")
                : new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up.");
        if (listener != null) {
            listener.onInventoryFinished(result, setupDone ? inventory : null);
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   PurchaseFinishedListener listener, String extraData) {
        IabResult result;
        Purchase purchase = null;
        // A helper that is not set up is reported to the listener here; Google's IabHelper throws
        // IllegalStateException.
        if (!setupDone) {
            result = new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up.");
        } else if (testPurchase != null && testPurchase.getSku().equals(sku)) {
            purchase = testPurchase;
            owned.put(sku, purchase);
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
        } else {
            result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
        }
        if (debugLogging) {
            Log.d("IabHelper", "launchPurchaseFlow " + sku + " -> " + result);
        }
        if (listener != null) {
            listener.onPurchaseFinished(result, purchase);
        }
    }

    /** No billing screen is started by this stand-in, so no activity result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public interface SetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface InventoryFinishedListener {
        void onInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }
}
