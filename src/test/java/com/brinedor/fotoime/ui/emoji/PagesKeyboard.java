package com.brinedor.fotoime.ui.emoji;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.inputmethod.latin.InputView;
import com.android.inputmethod.latin.LatinIME;
import com.brinedor.fotoime.ui.ContentSwitcher;
import com.emoji.input.gif.theme.keyboard.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The running keyboard for the page tests: LatinIME with its input view on screen under an editor
 * (an EditText in an activity), bound to that editor's InputConnection, as the system binds it.
 */
public class PagesKeyboard {

    public final LatinIME ime;
    public final Activity activity;
    public final EditText editor;

    public PagesKeyboard() {
        // pages are cached across keyboards by the switcher: start from none, as a fresh process does
        ContentSwitcher.getInstance().clearCurrent();
        ime = Robolectric.buildService(LatinIME.class).create().get();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        editor = new EditText(activity);
        activity.setContentView(editor);
        editor.requestFocus();
        ime.setInputView(ime.onCreateInputView());
        EditorInfo info = new EditorInfo();
        info.packageName = "com.example.editor";
        InputConnection connection = editor.onCreateInputConnection(info);
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(connection, info);
        ime.onStartInputView(info, false);
        idle();
    }

    /** Lays the keyboard window out at a phone's width, as the system does before it draws it. */
    public void layout() {
        View root = inputView().getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    public InputView inputView() {
        return ime.getInputView();
    }

    /** Taps a tab of the keyboard's candidates bar and lets the page build itself. */
    public View tapBar(int buttonId) {
        layout();
        tap(inputView().findViewById(buttonId));
        idle();
        layout();
        idle();
        return ContentSwitcher.getInstance().getCurrentView();
    }

    /** A finger down and up on the view, as the bar's tabs take it. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        view.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    public String text() {
        return editor.getText().toString();
    }

    public static void idle() {
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
    }
}
