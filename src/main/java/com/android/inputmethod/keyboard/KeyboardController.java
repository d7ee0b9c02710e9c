package com.android.inputmethod.keyboard;

import android.os.Handler;
import android.os.Looper;

import com.android.inputmethod.latin.LatinIME;

/**
 * Glue between the app screens and the running keyboard: after a theme, font, sound or emoji
 * change made in the app, these calls reach the running LatinIME (if any) and rebuild its input
 * view, so the change shows the next time the keyboard is drawn. The rebuild runs on the main
 * thread once the caller is done, so it reads the settings the caller leaves. With no keyboard
 * running they do nothing: the next onCreateInputView reads the new settings anyway.
 */
public final class KeyboardController {

    private KeyboardController() {
    }

    public static void onThemeChanged() {
        reloadKeyboard();
    }

    public static void onSoundChanged() {
        reloadKeyboard();
    }

    public static void refreshKeyboard() {
        reloadKeyboard();
    }

    /**
     * The same rebuild serves theme, sound and general refreshes.
     */
    public static void reloadKeyboard() {
        // Posted even when called on the main thread, so settings the caller writes after this
        // call are read too.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LatinIME latinIME = KeyboardSwitcher.getInstance().getLatinIME();
                // Null while no keyboard runs; then nothing is rebuilt.
                if (latinIME != null) {
                    latinIME.reloadKeyboard();
                }
            }
        });
    }
}
