package com.android.inputmethod.latin;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardController;
import com.brinedor.fotoime.ui.CandidatesContainer;
import com.brinedor.fotoime.ui.ContentSwitcher;
import com.brinedor.fotoime.ui.emoji.AdEmojiView;
import com.emoji.input.gif.theme.keyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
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

    private LatinIME ime;
    private EditText editor;
    private InputView inputView;

    @Before
    public void setUp() {
        // Pages are cached process-wide; each test starts from fresh ones.
        ContentSwitcher.getInstance().clearCurrent();
        ime = Robolectric.buildService(LatinIME.class).create().get();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new EditText(activity);
        activity.setContentView(editor);
        inputView = KeyboardHost.show(ime, activity, KeyboardHost.startInput(ime, editor));
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
        // A page builds its content shortly after it is shown.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    @Test
    public void barTabOpensItsPageAndBackReturnsToTheKeys() {
        tap(inputView.findViewById(R.id.imageButton_emoj));

        ViewGroup pages = (ViewGroup) inputView.findViewById(R.id.emoji_view_container);
        assertEquals(View.VISIBLE, pages.getVisibility());
        assertEquals(View.GONE, inputView.keyboardView.getVisibility());
        assertTrue(pages.getChildAt(0) instanceof AdEmojiView);
        View barBackToKeys = inputView.findViewById(R.id.foto_back_keyboard);
        assertEquals(View.VISIBLE, barBackToKeys.getVisibility());

        // The page's own back button: the keys return and the bar leaves its page mode.
        pages.findViewById(R.id.back_keyboard).performClick();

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
        View seven = bar.findViewById(R.id.foto_text_7);
        touch(seven, MotionEvent.ACTION_DOWN);
        touch(seven, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper();

        assertEquals("hi \uD83D\uDE00" + "7", editor.getText().toString());
    }

    @Test
    public void suggestionListCommitsTheChosenCandidate() {
        inputView.showSuggestionList(Arrays.asList("hello", "world", "keyboard"));
        ListView list = (ListView) inputView.findViewById(R.id.listview_candidate);
        assertEquals(View.VISIBLE, list.getVisibility());

        View row = list.getAdapter().getView(0, null, list);
        TextView second = (TextView) row.findViewById(R.id.tv_two);
        assertEquals("world", second.getText().toString());
        second.performClick();

        assertEquals("world", editor.getText().toString());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, inputView.keyboardView.getVisibility());
    }

    @Test
    public void keyboardControllerAndThemeBroadcastReloadTheRunningView() {
        tap(inputView.findViewById(R.id.imageButton_emoj));
        InputView before = inputView;

        KeyboardController.onThemeChanged();

        InputView reloaded = ime.getInputView();
        assertNotSame(before, reloaded);
        assertNull(before.getParent());
        assertTrue(reloaded.getParent() != null);
        // The page last shown in the old view opens in the new one.
        tap(reloaded.findViewById(R.id.imageButton_emoj));
        ViewGroup pages = (ViewGroup) reloaded.findViewById(R.id.emoji_view_container);
        assertTrue(pages.getChildAt(0) instanceof AdEmojiView);

        ime.sendBroadcast(new Intent(LatinIME.ACTION_UPDATE_THEME));
        ShadowLooper.idleMainLooper();
        assertNotSame(reloaded, ime.getInputView());
        assertSame(ime, com.android.inputmethod.keyboard.KeyboardSwitcher.getInstance().getLatinIME());
    }
}
