package com.android.inputmethod.keyboard;

import com.android.inputmethod.latin.InputView;
import com.android.inputmethod.latin.LatinIME;

/**
 * Stand-in for the AOSP keyboard engine's KeyboardSwitcher (not served): it only knows the running
 * LatinIME (set by LatinIME.onCreate, cleared by onDestroy) and hands out that keyboard's
 * MainKeyboardView. Layout sets, shift states and key switching of the real engine are not here.
 */
public final class KeyboardSwitcher {

    private static final KeyboardSwitcher sInstance = new KeyboardSwitcher();

    private LatinIME mLatinIME;

    private KeyboardSwitcher() {
    }

    public static KeyboardSwitcher getInstance() {
        return sInstance;
    }

    public static void init(final LatinIME latinIme) {
        sInstance.mLatinIME = latinIme;
    }

    /** Forgets the service if it is the one that was running. */
    public static void onDestroy(final LatinIME latinIme) {
        if (sInstance.mLatinIME == latinIme) {
            sInstance.mLatinIME = null;
        }
    }

    public LatinIME getLatinIME() {
        return mLatinIME;
    }

    public MainKeyboardView getMainKeyboardView() {
        if (mLatinIME == null) {
            return null;
        }
        InputView inputView = mLatinIME.getInputView();
        return inputView == null ? null : inputView.keyboardView;
    }
}
