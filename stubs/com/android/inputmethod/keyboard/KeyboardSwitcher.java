package com.android.inputmethod.keyboard;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.android.inputmethod.latin.InputView;
import com.android.inputmethod.latin.LatinIME;
import com.brinedor.fotoime.utils.KeyboardLayoutHelper;
import com.emoji.input.gif.theme.keyboard.R;

/**
 * Stand-in for the AOSP keyboard engine's KeyboardSwitcher (not served): it only knows the running
 * LatinIME (set by LatinIME.onCreate, cleared by onDestroy), inflates its input view in the chosen
 * theme as the engine does, and hands out that keyboard's MainKeyboardView. Layout sets, shift
 * states and key switching of the real engine are not here.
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

    /**
     * Inflates the input view in a context themed by the chosen built-in theme (KeyboardTheme.THEMES).
     * Theme packages and the DIY photo theme have no such style: they draw over the default styles.
     */
    public InputView onCreateInputView() {
        int themeId = KeyboardLayoutHelper.getKeyboardLayoutId(PreferenceManager.getDefaultSharedPreferences(mLatinIME));
        Context context = mLatinIME;
        for (KeyboardTheme theme : KeyboardTheme.THEMES) {
            if (theme.themeId == themeId) {
                context = new ContextThemeWrapper(mLatinIME, theme.styleId);
            }
        }
        return (InputView) LayoutInflater.from(context).inflate(R.layout.input_view, null);
    }

    public MainKeyboardView getMainKeyboardView() {
        if (mLatinIME == null) {
            return null;
        }
        InputView inputView = mLatinIME.getInputView();
        return inputView == null ? null : inputView.keyboardView;
    }
}
