// Small replacement for the AOSP keyboard's AdditionalSubtypeUtils (AOSP code, not served): builds
// additional subtypes (a locale with a chosen keyboard layout) and their preference string
// "locale:layout[:extraValue];..." in both directions.
package com.android.inputmethod.latin.utils;

import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AdditionalSubtypeUtils {

    static final String IS_ADDITIONAL_SUBTYPE = "isAdditionalSubtype";
    static final String ASCII_CAPABLE = "AsciiCapable";
    static final String EMOJI_CAPABLE = "EmojiCapable";
    private static final String PREF_SUBTYPE_SEPARATOR = ";";
    private static final String LOCALE_AND_LAYOUT_SEPARATOR = ":";

    private AdditionalSubtypeUtils() {
    }

    /** An ASCII-capable additional subtype typing the locale with the given layout ("qwertz"). */
    public static InputMethodSubtype createAdditionalSubtype(String locale, String layout) {
        return createAdditionalSubtype(locale, layout, ASCII_CAPABLE + "," + EMOJI_CAPABLE);
    }

    private static InputMethodSubtype createAdditionalSubtype(String locale, String layout, String extraValue) {
        String layoutExtraValue = SubtypeLocaleUtils.KEYBOARD_LAYOUT_SET + "=" + layout;
        String fullExtraValue = layoutExtraValue + "," + IS_ADDITIONAL_SUBTYPE
                + (extraValue.isEmpty() ? "" : "," + extraValue);
        return new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale(locale)
                .setSubtypeMode("keyboard")
                .setSubtypeExtraValue(fullExtraValue)
                .setIsAsciiCapable(Arrays.asList(extraValue.split(",")).contains(ASCII_CAPABLE))
                .setSubtypeId(Arrays.hashCode(new Object[] {locale, layout, extraValue}))
                .build();
    }

    public static String serializeSubtypes(InputMethodSubtype[] subtypes) {
        if (subtypes == null || subtypes.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (InputMethodSubtype subtype : subtypes) {
            if (sb.length() > 0) {
                sb.append(PREF_SUBTYPE_SEPARATOR);
            }
            String layout = SubtypeLocaleUtils.getLayoutName(subtype);
            List<String> extras = new ArrayList<>();
            for (String extra : subtype.getExtraValue().split(",")) {
                if (!extra.isEmpty() && !extra.equals(IS_ADDITIONAL_SUBTYPE)
                        && !extra.startsWith(SubtypeLocaleUtils.KEYBOARD_LAYOUT_SET + "=")) {
                    extras.add(extra);
                }
            }
            sb.append(subtype.getLocale()).append(LOCALE_AND_LAYOUT_SEPARATOR).append(layout);
            if (!extras.isEmpty()) {
                sb.append(LOCALE_AND_LAYOUT_SEPARATOR).append(TextUtils.join(",", extras));
            }
        }
        return sb.toString();
    }

    /** The subtypes of a preference string; entries without a locale and a layout are skipped. */
    public static InputMethodSubtype[] parseSubtypes(String prefSubtypes) {
        if (TextUtils.isEmpty(prefSubtypes)) {
            return new InputMethodSubtype[0];
        }
        List<InputMethodSubtype> subtypes = new ArrayList<>();
        for (String prefSubtype : prefSubtypes.split(PREF_SUBTYPE_SEPARATOR)) {
            String[] elems = prefSubtype.split(LOCALE_AND_LAYOUT_SEPARATOR, 3);
            if (elems.length < 2 || elems[0].isEmpty() || elems[1].isEmpty()) {
                continue;
            }
            subtypes.add(createAdditionalSubtype(elems[0], elems[1], elems.length == 3 ? elems[2] : ""));
        }
        return subtypes.toArray(new InputMethodSubtype[subtypes.size()]);
    }
}
