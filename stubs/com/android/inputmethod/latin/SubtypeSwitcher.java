// Small replacement for the AOSP keyboard's SubtypeSwitcher (AOSP code, not served): the subtype the
// system has chosen for this keyboard.
package com.android.inputmethod.latin;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

public class SubtypeSwitcher {

    private final InputMethodManager imm;

    public SubtypeSwitcher(Context context) {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public InputMethodSubtype getSubtype() {
        return imm.getCurrentInputMethodSubtype();
    }
}
