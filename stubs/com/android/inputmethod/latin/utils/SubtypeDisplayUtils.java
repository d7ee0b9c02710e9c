// Small replacement for the AOSP keyboard's subtype display name lookup (AOSP code, not served).
package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodSubtype;

public final class SubtypeDisplayUtils {

    private SubtypeDisplayUtils() {
    }

    /**
     * The subtype's label with "%s" filled in by its locale name, as the system shows it; the
     * locale name alone before SubtypeLocaleUtils.initialize was called.
     */
    public static String getSubtypeDisplayName(InputMethodSubtype subtype) {
        Context context = SubtypeLocaleUtils.sContext;
        if (context == null) {
            return SubtypeLocaleUtils.getSubtypeLocale(subtype).getDisplayName();
        }
        return subtype.getDisplayName(context, context.getPackageName(), context.getApplicationInfo()).toString();
    }
}
