// Small replacement for the AOSP keyboard's SubtypeLocaleUtils (AOSP code, not served): the locale and
// keyboard layout of a subtype.
package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodSubtype;

import java.util.Locale;

public final class SubtypeLocaleUtils {

    static final String KEYBOARD_LAYOUT_SET = "KeyboardLayoutSet";
    static final String DEFAULT_LAYOUT = "qwerty";

    /** Application context for display names, kept by initialize(). */
    static Context sContext;

    private SubtypeLocaleUtils() {
    }

    public static void initialize(Context context) {
        if (sContext == null) {
            sContext = context.getApplicationContext();
        }
    }

    /** "pt_BR" gives new Locale("pt", "BR"). */
    public static Locale getSubtypeLocale(InputMethodSubtype subtype) {
        String[] parts = subtype.getLocale().split("_", 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        } else if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }

    /** The layout set named by the KeyboardLayoutSet extra value, "qwerty" when there is none. */
    static String getLayoutName(InputMethodSubtype subtype) {
        String layout = subtype.containsExtraValueKey(KEYBOARD_LAYOUT_SET)
                ? subtype.getExtraValueOf(KEYBOARD_LAYOUT_SET) : null;
        return layout == null || layout.isEmpty() ? DEFAULT_LAYOUT : layout;
    }

    /** "qwertz" gives "QWERTZ". */
    public static String getLayoutDisplayName(InputMethodSubtype subtype) {
        return getLayoutName(subtype).toUpperCase(Locale.ROOT);
    }
}
