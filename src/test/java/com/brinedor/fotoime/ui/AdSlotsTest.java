/*
 * Tests ad slots. Slots start empty, and an AdEvent handed to a slot's layout fills its title,
 * body or footer views and makes them shown. contentAd() builds every ad from one title: the body
 * is "Body of " plus the title, and the footer is "Install". The tests cover the theme detail
 * screen's banner, whose layout is read from a static AdLayoutHolder field, the keyboard gift
 * popup's slot and close button, and AdviewContainer moving an ad view away from its old parent.
 */
package com.brinedor.fotoime.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.adloadhelper.ads.AdviewContainer;
import com.brinedor.adloadhelper.ads.AnimateNativeAdViewLayout;
import com.brinedor.adloadhelper.ads.nativeutil.AdEvent;
import com.brinedor.fotoime.utils.AdLayoutHolder;
import com.emoji.input.gif.theme.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ad slots run on the ad-service stand-in: a failed load shows nothing, a handed ad fills the slot's layout. */
@RunWith(RobolectricTestRunner.class)
public class AdSlotsTest {

    private static AdEvent contentAd(String title) {
        // Because each text is derived from the title, assertions can compare against the title
        // alone.
        return new AdEvent(5, null, new FakeContentAd(title, "Body of " + title, "Install"));
    }

    @Test
    public void themeDetailShowsNoAdOnFailureAndAHandedAdInItsBanner() {
        // Cleared so that the later showAd call must use the layout this activity stores, not one
        // left by an earlier test.
        AdLayoutHolder.themeDetailAdLayout = null;
        Bundle bundle = new Bundle();
        bundle.putString("theme_big_image_url", "http://127.0.0.1:1/theme.png");
        bundle.putString("theme_download_url", "https://play.google.com/store/apps/details?id=a.b.c");
        Intent intent = new Intent().putExtra("bundle_data_name", bundle);
        ThemeDetailActivity activity = Robolectric.buildActivity(ThemeDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View adContainer = activity.findViewById(R.id.show_keyboard_theme_linearlayout);
        // The banner container stays GONE until an ad is shown in it.
        assertEquals(View.GONE, adContainer.getVisibility());

        // Shows an ad directly in the stored layout, bypassing loading, and the container turns
        // visible.
        AdLayoutHolder.themeDetailAdLayout.showAd(contentAd("Puzzle Quest"));

        assertEquals(View.VISIBLE, adContainer.getVisibility());
        TextView title = (TextView) activity.findViewById(R.id.ad_adview_title);
        assertEquals("Puzzle Quest", title.getText().toString());
        assertEquals("Body of Puzzle Quest", ((TextView) activity.findViewById(R.id.ad_adview_body)).getText().toString());
        // isShown() checks that the title and every ancestor are visible, not just the title
        // itself.
        assertTrue(title.isShown());
    }

    @Test
    public void keyboardGiftPopupHoldsTheAdSlotAndCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout anchor = new FrameLayout(host);
        host.setContentView(anchor);

        // The popup manager is a singleton, so the popup is found through the application's latest
        // popup window.
        GiftPopupManager.getInstance().showPopup(anchor, host);
        shadowOf(Looper.getMainLooper()).idle();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        RelativeLayout slot = (RelativeLayout) content.findViewById(R.id.gift_content_adview);
        AnimateNativeAdViewLayout adLayout = (AnimateNativeAdViewLayout) slot.getChildAt(0);
        assertNotNull(adLayout);
        // The title view is missing until an ad is shown, so the slot's layout has no ad content
        // before that.
        assertNull(content.findViewById(R.id.kb_theme_bottom_ad_adview_title_head));

        adLayout.showAd(contentAd("Word Hunt"));
        TextView title = (TextView) content.findViewById(R.id.kb_theme_bottom_ad_adview_title_head);
        assertEquals("Word Hunt", title.getText().toString());
        // The footer carries the ad's action text, which contentAd() always sets to "Install".
        assertEquals("Install", ((TextView) content.findViewById(R.id.kb_theme_bottom_ad_adview_footer)).getText().toString());
        assertTrue(title.isShown());

        content.findViewById(R.id.ad_close_index).performClick();
        // The close button dismisses the popup window itself.
        assertFalse(popup.isShowing());
    }

    @Test
    public void anAdViewMovedIntoAContainerLeavesItsOldSiblings() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout oldParent = new FrameLayout(host);
        View adView = new View(host);
        View sibling = new View(host);
        oldParent.addView(adView);
        oldParent.addView(sibling);

        AdviewContainer container = new AdviewContainer(host);
        // The ad view already has a parent. Adding it to the container must detach it from that
        // parent and must leave the other children where they are.
        container.addAdView(adView, contentAd("Word Hunt"), false, null, true);

        assertSame(container, adView.getParent());
        assertSame(oldParent, sibling.getParent());
    }
}
