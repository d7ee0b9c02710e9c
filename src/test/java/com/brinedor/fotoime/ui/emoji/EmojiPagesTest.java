/*
 * Tests for the keyboard's emoji, face and text-art pages through PagesKeyboard. Each test opens a
 * page from a bar tab, finds cells with tagged and checks the editor's text after clicks and
 * backspaces. tagged searches depth first for a view whose tag equals an emoji's hex code or a
 * face string. Backspace clicks are followed by PagesKeyboard.idle so deletions have finished
 * before text is read. The emoji package test changes the EmojiPackageManager singleton and the
 * emoji package preference, and clears the selection in finally so later tests start with none.
 */
package com.brinedor.fotoime.ui.emoji;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedor.adloadhelper.ads.nativeutil.AdEvent;
import com.brinedor.fotoime.emoji.EmojiGridAdapter;
import com.brinedor.fotoime.ui.FakeContentAd;
import com.brinedor.fotoime.utils.AdLayoutHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.fotoime.emoji.EmojiPackageManager;
import com.brinedor.fotoime.utils.PreferenceHelper;
import com.emoji.input.gif.theme.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The emoji, face and text-art pages of the running keyboard, opened from the candidates bar.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiPagesTest {

    /** The view under root whose tag (an emoji's hex code, or a face) is the one given. */
    static View tagged(View root, Object tag) {
        // tag must not be null; a view with no tag gives false here because equals(null) is false.
        if (tag.equals(root.getTag())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Children are searched in index order, so the first match depth first wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tagged(((ViewGroup) root).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        // null means no view in this subtree carries the tag.
        return null;
    }

    /** Opens a tab of the page's tab strip, as a tap on it does. */
    private static void showTab(View page, int tabsId, int index) {
        // The strip's first child holds the tab views, so index counts tabs from the left.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(tabsId)).getChildAt(0);
        tabs.getChildAt(index).performClick();
        // Idling lets the pager finish changing page before the caller reads it.
        PagesKeyboard.idle();
    }

    @Test
    public void emojiTapInsertsItIsRememberedAndBackspaceDeletes() {
        PagesKeyboard kb = new PagesKeyboard();
        View page = kb.tapBar(R.id.imageButton_emoj);
        assertTrue(page instanceof AdEmojiView);

        ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
        showTab(page, R.id.tabs, 2);   // objects
        assertEquals(2, pager.getCurrentItem());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.tabs)).getChildAt(0);
        assertTrue(tabs.getChildAt(2).isSelected());   // the open tab shows its selected icon
        assertFalse(tabs.getChildAt(0).isSelected());
        // Tag "1f38d" is above 0xFFFF, so the inserted text is a surrogate pair of two chars,
        // built here with Character.toChars.
        tagged(pager, "1f38d").performClick();
        assertEquals(new String(Character.toChars(0x1f38d)), kb.text());

        showTab(page, R.id.tabs, 0);   // recents
        RecyclerView recents = null;
        // The pager keeps more than one page as children, so the recents page is found by its
        // adapter type; if several match, the last one wins.
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView child = (RecyclerView) pager.getChildAt(i);
            if (child.getAdapter() instanceof EmojiGridAdapter) {
                recents = child;
            }
        }
        // The emoji just tapped is the first recent.
        assertEquals("1f38d", recents.getChildAt(0).getTag());

        page.findViewById(R.id.back_space).performClick();
        PagesKeyboard.idle();
        // One backspace removes both chars of the surrogate pair, leaving "".
        assertEquals("", kb.text());
    }

    @Test
    public void chosenEmojiPackageDrawsTheEmojisItHas() {
        // the emoji style chosen in the app: the bundled package "Mint" (keyboard_emojis_config.json)
        EmojiPackageManager.getInstance().clearSelectedPackage();
        PreferenceHelper.setImeEmojiPackageId(2);
        try {
            PagesKeyboard kb = new PagesKeyboard();
            View page = kb.tapBar(R.id.imageButton_emoj);
            showTab(page, R.id.tabs, 1);   // faces
            ViewPager pager = (ViewPager) page.findViewById(R.id.pager);

            View drawn = tagged(pager, "1f602");
            SimpleDraweeView image = (SimpleDraweeView) drawn.findViewById(R.id.sdv_emoji_cell_draw);
            assertEquals(View.VISIBLE, image.getVisibility());
            assertEquals(View.GONE, drawn.findViewById(R.id.tv_emoji_cell_name).getVisibility());
            // The check relies on the Fresco controller's toString naming the asset URI, which
            // includes the package folder and an "e_faces_" file name.
            assertTrue(image.getController().toString().contains("asset:/emojis/Mint/e_faces_1f602.png"));

            // an emoji the package lacks stays the system's glyph
            View plain = tagged(pager, "1f38d");
            assertEquals(View.VISIBLE, plain.findViewById(R.id.tv_emoji_cell_name).getVisibility());
            assertEquals(View.GONE, plain.findViewById(R.id.sdv_emoji_cell_draw).getVisibility());
        } finally {
            EmojiPackageManager.getInstance().clearSelectedPackage();
        }
    }

    @Test
    public void faceInsertsAndTheNextDeleteRemovesAllOfIt() {
        PagesKeyboard kb = new PagesKeyboard();
        // "hi " is typed first, so the face goes after the space.
        kb.ime.insertText("hi ");
        View page = kb.tapBar(R.id.imageButton_face);
        assertTrue(page instanceof AdFaceEmojiView);

        String face = kb.activity.getResources().getStringArray(R.array.facekeyboard_face1)[0];
        tagged(page.findViewById(R.id.face_pager), face).performClick();
        assertEquals("hi " + face, kb.text());

        // The first delete after a face removes the whole face; the second removes one character,
        // the space.
        page.findViewById(R.id.back_space).performClick();
        PagesKeyboard.idle();
        assertEquals("hi ", kb.text());
        page.findViewById(R.id.back_space).performClick();
        PagesKeyboard.idle();
        assertEquals("hi", kb.text());

        // a face, then typing at the keys: back on the page, a delete takes one character
        tagged(page.findViewById(R.id.face_pager), face).performClick();
        page.findViewById(R.id.back_keyboard).performClick();
        kb.ime.insertText("ok");
        page = kb.tapBar(R.id.imageButton_face);
        page.findViewById(R.id.back_space).performClick();
        PagesKeyboard.idle();
        // After typing at the keys, a delete takes one char: "hi"+face+"ok" becomes "hi"+face+"o".
        assertEquals("hi" + face + "o", kb.text());
    }

    @Test
    public void faceAdShowsInThePageOfTheRebuiltKeyboard() {
        new PagesKeyboard().tapBar(R.id.imageButton_face);
        // the input view is built again (fresh pages), then the ad loads
        View page = new PagesKeyboard().tapBar(R.id.imageButton_face);
        // The ad layout is held statically in AdLayoutHolder, so the test checks it ends up in the
        // second keyboard's page and not in the first one's.
        AdLayoutHolder.facePageAdLayout.showAd(new AdEvent(5, null, new FakeContentAd("Word Hunt", "Body", "Install")));

        View adContainer = page.findViewById(R.id.foto_emoji_ad_container);
        assertEquals(View.VISIBLE, adContainer.getVisibility());
        assertSame(adContainer, AdLayoutHolder.facePageAdLayout.getParent());
    }

    @Test
    public void textArtInsertsAndTheNextDeleteRemovesAllOfIt() {
        PagesKeyboard kb = new PagesKeyboard();
        kb.ime.insertText("ok");
        View page = kb.tapBar(R.id.imageButton_heart);
        assertTrue(page instanceof ArtEmojiView);

        TextView art = (TextView) page.findViewById(R.id.emoji_art_water_fall_item);
        String picture = art.getText().toString();
        // The art is a multi-line picture of more than five lines, so a whole-picture delete is a
        // real check.
        assertTrue(picture.split("\n").length > 5);
        art.performClick();
        assertEquals("ok" + picture, kb.text());

        // The art page has its own backspace id, and it removes the whole picture, leaving "ok".
        page.findViewById(R.id.art_back_space).performClick();
        PagesKeyboard.idle();
        assertEquals("ok", kb.text());
    }
}
