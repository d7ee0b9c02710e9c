/*
 * Robolectric tests that drive LatinIME through PagesKeyboard, which supplies the service, its
 * EditText and its InputView. They cover the bar's emoji tab swapping the keys for a page and
 * back, text, emoji and digits reaching the editor, a suggestion committing its word, and theme
 * changes rebuilding the running input view.
 */
package com.android.inputmethod.latin;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardController;
import com.brinedor.fotoime.ui.CandidatesContainer;
import com.brinedor.fotoime.ui.emoji.AdEmojiView;
import com.brinedor.fotoime.ui.emoji.PagesKeyboard;
import com.emoji.input.gif.theme.keyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The keyboard service as the manifest registers it, bound to an editor (an EditText's own
 * InputConnection, handed to the service the way the system starts input).
 */
@RunWith(RobolectricTestRunner.class)
public class LatinIMETest {

    private PagesKeyboard kb;
    private LatinIME ime;
    private EditText editor;
    private InputView inputView;

    @Before
    public void setUp() {
        // A new PagesKeyboard for each test, so no page, text or view carries over between tests.
        kb = new PagesKeyboard();
        ime = kb.ime;
        editor = kb.editor;
        // This is the view at setup; after a reload the test asks ime.getInputView() for the new
        // one.
        inputView = kb.inputView();
    }

    @Test
    public void barTabOpensItsPageAndBackReturnsToTheKeys() {
        kb.tapBar(R.id.imageButton_emoj);

        ViewGroup pages = (ViewGroup) inputView.findViewById(R.id.emoji_view_container);
        assertEquals(View.VISIBLE, pages.getVisibility());
        assertEquals(View.GONE, inputView.keyboardView.getVisibility());
        // The emoji tab fills the container with an AdEmojiView as its first child.
        assertTrue(pages.getChildAt(0) instanceof AdEmojiView);
        View barBackToKeys = inputView.findViewById(R.id.foto_back_keyboard);
        assertEquals(View.VISIBLE, barBackToKeys.getVisibility());

        // The page's own back button: the keys return and the bar leaves its page mode.
        pages.findViewById(R.id.back_keyboard).performClick();

        // Keys showing, pages hidden and the bar's back button gone mean the bar has left page
        // mode.
        assertEquals(View.VISIBLE, inputView.keyboardView.getVisibility());
        assertEquals(View.GONE, pages.getVisibility());
        assertEquals(View.GONE, barBackToKeys.getVisibility());
    }

    @Test
    public void textEmojiAndDigitKeysReachTheEditor() {
        ime.insertText("hi ");
        ime.insertEmoji(new String(Character.toChars(0x1F600)));

        CandidatesContainer bar = (CandidatesContainer) inputView.findViewById(R.id.candidates_container_view);
        bar.showNumberPanel();
        // Recorded to prove a second showNumberPanel after reattaching adds no extra panel.
        int children = bar.getChildCount();
        // the bar leaves the window and comes back, then shows its digits again: still one panel
        ViewGroup barParent = (ViewGroup) bar.getParent();
        int barIndex = barParent.indexOfChild(bar);
        assertTrue(bar.isAttachedToWindow());
        // Removing and re-adding at the same index detaches the bar from the window and attaches
        // it again.
        barParent.removeView(bar);
        barParent.addView(bar, barIndex);
        bar.showNumberPanel();
        assertEquals(children, bar.getChildCount());
        View seven = bar.findViewById(R.id.foto_text_7);
        PagesKeyboard.tap(seven);
        // Lets work posted by the tap run before the editor is read.
        ShadowLooper.idleMainLooper();

        assertEquals("hi \uD83D\uDE00" + "7", editor.getText().toString());
    }

    @Test
    public void suggestionListCommitsTheChosenCandidate() {
        inputView.showSuggestionList(Arrays.asList("hello", "world", "keyboard"));
        ListView list = (ListView) inputView.findViewById(R.id.listview_candidate);
        assertEquals(View.VISIBLE, list.getVisibility());

        // A null convertView makes the adapter build a fresh row 0; tv_two holds its second word.
        View row = list.getAdapter().getView(0, null, list);
        TextView second = (TextView) row.findViewById(R.id.tv_two);
        assertEquals("world", second.getText().toString());
        second.performClick();

        // The editor was empty in this test, so the commit leaves exactly the chosen word.
        assertEquals("world", editor.getText().toString());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, inputView.keyboardView.getVisibility());

        // an emoji in the first word is no Chinese text: Latin widths, three words on the first row
        inputView.showSuggestionList(Arrays.asList("ok\uD83D\uDE00", "keyboard", "hello"));
        row = list.getAdapter().getView(0, null, list);
        assertEquals("hello", ((TextView) row.findViewById(R.id.tv_three)).getText().toString());
    }

    @Test
    public void keyboardControllerAndThemeBroadcastReloadTheRunningView() {
        kb.tapBar(R.id.imageButton_emoj);
        InputView before = inputView;

        KeyboardController.onThemeChanged();
        // Runs the reload posted by the theme change; the old view is then detached and a new one
        // attached.
        ShadowLooper.idleMainLooper();

        InputView reloaded = ime.getInputView();
        assertNotSame(before, reloaded);
        assertNull(before.getParent());
        assertTrue(reloaded.getParent() != null);
        // The page last shown in the old view opens in the new one.
        kb.tapBar(R.id.imageButton_emoj);
        // Looked up in the reloaded view, since the old view has left the window.
        ViewGroup pages = (ViewGroup) reloaded.findViewById(R.id.emoji_view_container);
        assertTrue(pages.getChildAt(0) instanceof AdEmojiView);

        // The broadcast path rebuilds the view again, and KeyboardSwitcher stays bound to the same
        // service.
        ime.sendBroadcast(new Intent(LatinIME.ACTION_UPDATE_THEME));
        ShadowLooper.idleMainLooper();
        assertNotSame(reloaded, ime.getInputView());
        assertSame(ime, com.android.inputmethod.keyboard.KeyboardSwitcher.getInstance().getLatinIME());
    }
}
