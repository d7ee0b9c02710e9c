/*
 * Checks the keyboard preview screens under Robolectric. The first test opens the emoji-tab
 * preview with toggle_action 100, builds a LatinIME over its editor, halves the root view's height
 * and dispatches a global layout, then expects the emoji pages shown in place of the key view and
 * the screen finishing once the IME window hides. The second test opens each of the three preview
 * screens, destroys it, opens it again and pushes an ad into its ad slot.
 */
package com.brinedor.fotoime;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.inputmethod.latin.InputView;
import com.android.inputmethod.latin.LatinIME;
import com.brinedor.adloadhelper.ads.NativeAdViewLayout;
import com.brinedor.adloadhelper.ads.nativeutil.AdEvent;
import com.brinedor.fotoime.ui.ContentSwitcher;
import com.brinedor.fotoime.ui.FakeContentAd;
import com.brinedor.fotoime.ui.emoji.AdEmojiView;
import com.brinedor.fotoime.ui.emoji.PagesKeyboard;
import com.emoji.input.gif.theme.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The try-the-keyboard screen as the emoji tab opens it, with the keyboard coming up over it. */
@RunWith(RobolectricTestRunner.class)
public class PreviewKeyboardTest {

    @Test
    public void emojiPreviewOpensTheEmojiPageAndClosesWithTheKeyboard() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewKeyboardInTabEmojiActivity.class)
                .putExtra("toggle_action", 100);
        PreviewKeyboardInTabEmojiActivity activity =
                Robolectric.buildActivity(PreviewKeyboardInTabEmojiActivity.class, intent).setup().get();
        // The editor must hold focus as soon as the screen is set up, before any keyboard exists.
        assertTrue(activity.findViewById(R.id.foto_preview_keyboard_edit).isFocused());

        // The system part: the keyboard's window comes up over the screen, which then shrinks.
        LatinIME ime = new PagesKeyboard(activity, (EditText) activity.findViewById(R.id.foto_preview_keyboard_edit)).ime;
        View root = activity.findViewById(R.id.foto_preview_keyboard_rootview);
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom() / 2);
        // The screen reacts in its global-layout callback, which is not fired by layout alone
        // here, so it is dispatched by hand and the looper idled to run what it posts.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        ShadowLooper.idleMainLooper();

        InputView inputView = ime.getInputView();
        View pages = inputView.findViewById(R.id.emoji_view_container);
        assertEquals(View.VISIBLE, pages.getVisibility());
        assertEquals(View.GONE, inputView.keyboardView.getVisibility());
        // ContentSwitcher's current view being an AdEmojiView confirms the emoji page is the one
        // in front.
        assertTrue(ContentSwitcher.getInstance().getCurrentView() instanceof AdEmojiView);

        // Hiding the IME window is the event that closes the preview.
        ime.onWindowHidden();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewOpenedAgainShowsTheSharedAdWhenItLoads() {
        for (Class<? extends Activity> screen : Arrays.asList(PreviewKeyboardActivity.class,
                PreviewFontKeyboardActivity.class, PreviewKeyboardInTabEmojiActivity.class)) {
            // The first instance runs its full lifecycle to destroy, so the second opening meets
            // whatever ad state the first one left in shared objects.
            Robolectric.buildActivity(screen).setup().pause().stop().destroy();
            Activity again = Robolectric.buildActivity(screen).setup().get();
            ShadowLooper.idleMainLooper();
            ViewGroup adContainer = (ViewGroup) again.findViewById(R.id.foto_preview_keyboard_ad);
            // Before any ad arrives, the slot is hidden.
            assertEquals(View.GONE, adContainer.getVisibility());

            ((NativeAdViewLayout) adContainer.getChildAt(0)).showAd(new AdEvent(5, null, new FakeContentAd("Ad", "Body", "Install")));

            // The screen's simple name is the failure message, so a failure says which of the
            // three screens broke.
            assertEquals(screen.getSimpleName(), View.VISIBLE, adContainer.getVisibility());
        }
    }
}
