/*
 * Builds each store prompt activity directly and checks that its button sends a VIEW intent to a
 * store page and finishes the prompt. The rating prompt also pins the store app's package and sets
 * pre_has_rate in the com.brinedor.fotoime.pref file; the Japanese-keyboard offer shows its
 * content in a dialog, so its button is found through the latest dialog rather than the activity.
 */
package com.brinedor.fotoime;

import android.app.Dialog;
import android.content.Intent;

import com.brinedor.fotoime.ui.RecommendJapaneseActivity;
import com.emoji.input.gif.theme.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two prompts that nothing in the app starts: each opens and its button opens the store page. */
@RunWith(RobolectricTestRunner.class)
public class StorePromptsTest {

    @Test
    public void rateButtonOpensThisAppsStorePageAndRemembersIt() {
        RateImeActivity activity = Robolectric.buildActivity(RateImeActivity.class).setup().get();
        activity.findViewById(R.id.btn_rate_app).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // With the package set, the intent goes to the store app only and not to a chooser of
        // browsers.
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.emoji.input.gif.theme.keyboard",
                store.getDataString());
        assertTrue(activity.getSharedPreferences("com.brinedor.fotoime.pref", 0).getBoolean("pre_has_rate", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void japaneseKeyboardOfferOpensItsStorePage() {
        RecommendJapaneseActivity activity = Robolectric.buildActivity(RecommendJapaneseActivity.class).setup().get();
        // The offer appears as a dialog on setup, so it must already be showing before its button
        // is clicked.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.foto_recommand_get_it_now).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.brinedor.japanese.keyboard",
                store.getDataString());
        assertTrue(activity.isFinishing());
    }
}
