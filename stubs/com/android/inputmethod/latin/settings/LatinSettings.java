// Small replacement for the AOSP keyboard's Settings (AOSP code, not served): the additional
// subtypes preference only.
package com.android.inputmethod.latin.settings;

import android.content.SharedPreferences;

public final class LatinSettings {

    /** The AOSP key under which the additional (custom layout) subtypes are stored. */
    public static final String PREF_CUSTOM_INPUT_STYLES = "custom_input_styles";

    private LatinSettings() {
    }

    /** The serialized additional subtypes, "" when none were saved. */
    public static String getAdditionalSubtypesString(SharedPreferences prefs) {
        return prefs.getString(PREF_CUSTOM_INPUT_STYLES, "");
    }

    public static void setAdditionalSubtypesString(SharedPreferences prefs, String prefSubtypes) {
        prefs.edit().putString(PREF_CUSTOM_INPUT_STYLES, prefSubtypes).apply();
    }
}
