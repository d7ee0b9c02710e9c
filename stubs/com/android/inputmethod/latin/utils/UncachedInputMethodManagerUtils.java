// Small replacement for the AOSP keyboard's UncachedInputMethodManagerUtils (AOSP code, not served): asks the
// InputMethodManager and the secure settings afresh on each call.
package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

public final class UncachedInputMethodManagerUtils {

    private UncachedInputMethodManagerUtils() {
    }

    /** This keyboard is enabled in the system's input method settings. */
    public static boolean isThisImeEnabled(Context context, InputMethodManager imm) {
        return getThisImeId(context, imm) != null;
    }

    /** This keyboard is the one chosen as the current input method. */
    public static boolean isThisImeCurrent(Context context, InputMethodManager imm) {
        String thisImeId = getThisImeId(context, imm);
        return thisImeId != null && thisImeId.equals(
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD));
    }

    private static String getThisImeId(Context context, InputMethodManager imm) {
        if (imm == null || imm.getEnabledInputMethodList() == null) {
            return null;
        }
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            if (info.getPackageName().equals(context.getPackageName())) {
                return info.getId();
            }
        }
        return null;
    }
}
