/*
 * Reduces two facts, whether this input method is enabled and whether it is the current one, to a
 * single state code that callers switch on.
 */
package com.brinedor.fotoime.theme.apk;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils;
import com.brinedor.fotoime.FotoApplication;

public class InputMethodStateHelper {
    public static int getImeState() {
        InputMethodManager imm = (InputMethodManager)
                FotoApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean imeEnabled = UncachedInputMethodManagerUtils.isThisImeEnabled(FotoApplication.getInstance(), imm);
        boolean imeCurrent = UncachedInputMethodManagerUtils.isThisImeCurrent(FotoApplication.getInstance(), imm);
        int state = 0;

        // The codes are 0 for neither, 1 for enabled but not current, 3 for enabled and current,
        // and 4 for current but not enabled; 2 is never produced.
        if (imeEnabled || imeCurrent) {
            if (imeEnabled && !imeCurrent) {
                state = 1;
            } else if (imeEnabled && imeCurrent) {
                state = 3;
            } else {
                state = 4;
            }
        }
        return state;
    }

}
