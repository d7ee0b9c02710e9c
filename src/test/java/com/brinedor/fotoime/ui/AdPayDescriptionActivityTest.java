/*
 * Tests the remove-ads purchase flow. IabHelper and the ad-removal mark are reset before each
 * test, so each test starts unpaid unless it sets a test purchase. The first test clicks buy with
 * no purchase and expects the failure dialog. The second test starts from MainActivity's theme
 * list, finds the offer it launched, buys through it with a test purchase, feeds the result back,
 * and expects the first list row to be hidden.
 */
package com.brinedor.fotoime.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brinedor.fotoime.payment.billing.IabHelper;
import com.brinedor.fotoime.payment.billing.Purchase;
import com.brinedor.fotoime.utils.PreferenceHelper;
import com.emoji.input.gif.theme.keyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The remove-ads purchase, on the billing stand-in (unpaid unless the test sets a purchase). */
@RunWith(RobolectricTestRunner.class)
public class AdPayDescriptionActivityTest {

    @Before
    public void setUp() {
        IabHelper.resetForTest();
        PreferenceHelper.setKeyboardRemoveAdMark(false);
    }

    @Test
    public void unpaidPurchaseShowsTheErrorAndLeavesAdsOn() {
        AdPayDescriptionActivity activity = Robolectric.buildActivity(AdPayDescriptionActivity.class).setup().get();

        // No test purchase is set, so the buy must end in the failure dialog.
        activity.findViewById(R.id.ad_pay_buy).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.ads_pay_failed), shadowOf(dialog).getMessage().toString());
        assertFalse(PreferenceHelper.isKeyboardRemoveAdMark());
        // After the failure, the activity stays open so the user can retry.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void purchaseFromThemeListSetsTheMarkAndMainActivityHidesAdRows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.foto_recyclerview_theme);
        // The list is laid out 4000 px tall so that view holders exist for positions 0 and 1
        // before they are looked up.
        layout(list);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.getVisibility());

        // The "remove ads" button of the first group title opens the offer for result 10002.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.foto_remove_ad_item).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // MainActivity may start other activities for result first. The queue is drained until the
        // payment offer appears, or it is empty and the next assertion fails.
        while (started != null && !AdPayDescriptionActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
            started = shadowOf(main).getNextStartedActivityForResult();
        }
        assertNotNull(started);
        assertEquals(10002, started.requestCode);

        IabHelper.setTestPurchase(new Purchase(AdPayDescriptionActivity.REMOVE_ADS_SKU, ""));
        // The payment activity is built from the same intent, so the result can be matched to the
        // request.
        AdPayDescriptionActivity pay = Robolectric.buildActivity(AdPayDescriptionActivity.class, started.intent).setup().get();
        pay.findViewById(R.id.ad_pay_buy).performClick();

        assertTrue(PreferenceHelper.isKeyboardRemoveAdMark());
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

        // Hands the payment result back to MainActivity as if it had returned. The looper idle and
        // the new layout then rebind the rows.
        shadowOf(main).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        layout(list);
        // With the mark set, row 0 is hidden with GONE rather than INVISIBLE, so it takes no
        // space.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.getVisibility());
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }
}
