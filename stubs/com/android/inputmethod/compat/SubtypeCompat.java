// Small replacement for the AOSP keyboard's InputMethodSubtypeCompatUtils (AOSP code, not served).
package com.android.inputmethod.compat;

import android.view.inputmethod.InputMethodSubtype;

public final class SubtypeCompat {

    private SubtypeCompat() {
    }

    /** The subtype types Latin letters: flagged by the framework or by the AsciiCapable extra value. */
    public static boolean isAsciiCapable(InputMethodSubtype subtype) {
        return subtype.isAsciiCapable() || subtype.containsExtraValueKey("AsciiCapable");
    }
}
