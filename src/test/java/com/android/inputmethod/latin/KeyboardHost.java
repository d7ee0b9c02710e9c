package com.android.inputmethod.latin;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The system's part in running the keyboard under Robolectric (which has no input method
 * manager): binds LatinIME to an editor and shows the keyboard's window over an activity.
 */
public final class KeyboardHost {

    private KeyboardHost() {
    }

    /** Starts input in the editor: LatinIME gets the editor's own InputConnection. */
    public static EditorInfo startInput(LatinIME ime, TextView editor) {
        EditorInfo editorInfo = new EditorInfo();
        ((InputMethod) ime.onCreateInputMethodInterface())
                .startInput(editor.onCreateInputConnection(editorInfo), editorInfo);
        return editorInfo;
    }

    /**
     * Creates the input view, starts it for the editor and shows the keyboard's window at the
     * bottom of the activity's window. Returns the input view, laid out and attached.
     */
    public static InputView show(LatinIME ime, Activity activity, EditorInfo editorInfo) {
        ime.setInputView(ime.onCreateInputView());
        ime.onStartInputView(editorInfo, false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, 0, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.BOTTOM;
        lp.token = activity.getWindow().getDecorView().getWindowToken();
        activity.getWindowManager().addView(ime.getWindow().getWindow().getDecorView(), lp);
        // The frame the input view sits in is shown when the system shows the window.
        ((View) ime.getInputView().getParent()).setVisibility(View.VISIBLE);
        // Pages build themselves shortly after they are attached.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return ime.getInputView();
    }
}
