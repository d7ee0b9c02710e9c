/*
 * Tests for the editor page, opened from the bar's editor tab through PagesKeyboard, acting on the
 * editor's text and the system ClipboardManager. The click helper idles after each click so that
 * selection, clipboard and text changes are done before assertions run. history reads the
 * clipboard history list, skipping its header row. The second test closes one keyboard and builds
 * another, so the history it reads must have outlived the first service.
 */
package com.brinedor.fotoime.ui.emoji;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.emoji.input.gif.theme.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The editor page of the running keyboard (the bar's editor tab): selection, copy, cut, paste and
 * the clipboard history.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardEditorViewTest {

    private static void click(View page, int id) {
        // Idling after the click lets any posted work finish before the next step.
        page.findViewById(id).performClick();
        PagesKeyboard.idle();
    }

    /** The texts of the clipboard history, newest first (the list's first row is its header). */
    private static String history(View page) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.clipboard_rv);
        StringBuilder items = new StringBuilder();
        // Starting at 1 skips the header; each text is put in brackets, so "[a][b]" shows where
        // items begin and end even when they hold newlines.
        for (int i = 1; i < list.getChildCount(); i++) {
            items.append('[').append(((TextView) list.getChildAt(i).findViewById(R.id.cache_text)).getText()).append(']');
        }
        return items.toString();
    }

    @Test
    public void selectAllCopyCutAndPasteWorkOnTheEditorsText() {
        PagesKeyboard kb = new PagesKeyboard();
        kb.ime.insertText("hello world");
        View page = kb.tapBar(R.id.imageButton_editor);
        assertTrue(page instanceof KeyboardEditorView);
        ClipboardManager clipboard = (ClipboardManager) kb.activity.getSystemService(Context.CLIPBOARD_SERVICE);

        // A partial selection of 2 to 5 shows that select all widens it to the full 0 to 11, the
        // length of "hello world".
        kb.editor.setSelection(2, 5);   // part of the text is already selected
        click(page, R.id.select_all);
        assertEquals(0, kb.editor.getSelectionStart());
        assertEquals(11, kb.editor.getSelectionEnd());
        assertEquals(View.VISIBLE, page.findViewById(R.id.copy).getVisibility());
        click(page, R.id.copy);
        assertEquals("hello world", clipboard.getText().toString());
        // Copy leaves the editor's text unchanged.
        assertEquals("hello world", kb.text());

        click(page, R.id.select_all);
        click(page, R.id.cut);
        assertEquals("", kb.text());

        click(page, R.id.paste);
        // Two pastes give the clipboard text twice, back to back.
        click(page, R.id.paste);
        assertEquals("hello worldhello world", kb.text());

        click(page, R.id.clipboard_ll);
        assertEquals(View.VISIBLE, page.findViewById(R.id.clipboard).getVisibility());
        // The copy and the cut put the same text on the clipboard, yet the history is expected to
        // list it only once.
        assertEquals("[hello world]", history(page));
    }

    @Test
    public void clipboardHistoryOutlivesTheKeyboard() {
        PagesKeyboard kb = new PagesKeyboard();
        kb.ime.insertText("two\nlines");
        View page = kb.tapBar(R.id.imageButton_editor);
        click(page, R.id.select_all);
        click(page, R.id.copy);
        kb.ime.insertText(" and more");
        click(page, R.id.select_all);
        // The cut takes "two\nlines and more", so the history gets a second, newer entry.
        click(page, R.id.cut);
        // close hides the window and destroys the service, so the next keyboard starts from a new
        // LatinIME.
        kb.close();

        PagesKeyboard next = new PagesKeyboard();
        page = next.tapBar(R.id.imageButton_editor);
        click(page, R.id.clipboard_ll);
        // The newest entry is listed first.
        assertEquals("[two\nlines and more][two\nlines]", history(page));

        // a tap on an item types it
        ((RecyclerView) page.findViewById(R.id.clipboard_rv)).getChildAt(2).performClick();
        assertEquals("two\nlines", next.text());
    }
}
