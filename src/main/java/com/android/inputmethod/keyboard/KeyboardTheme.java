/*
 * Keeps the fixed list of built-in keyboard themes and stores which theme is chosen. Each THEMES
 * entry ties a numeric id to a display name, a short description, the name of its preview drawable
 * and the style resource the input view is built with. setThemeId records a choice in the
 * SharedPreferences the caller passes, under KEYBOARD_THEME_KEY.
 */
package com.android.inputmethod.keyboard;

import android.content.SharedPreferences;

import com.emoji.input.gif.theme.keyboard.R;

/**
 * The keyboard's built-in themes and the saved choice of theme (pref_keyboard_layout_20110916).
 * Theme ids: built-in 0..16 (16 is the default), theme APKs 10001..19999, the DIY photo theme 20001.
 */
public class KeyboardTheme {

    /**
     * Saved choices live under this exact key, so changing the string would hide a previously
     * stored theme from any code that looks it up through this constant.
     */
    public static final String KEYBOARD_THEME_KEY = "pref_keyboard_layout_20110916";

    /**
     * Within THEMES each entry's themeId equals its array index, from 0 at index 0 through 16 at
     * index 16, so a built-in id can also serve as a position in the array.
     */
    public final int themeId;
    /** the theme's display name */
    public final String packageName;
    public final String description;
    /** the name of the theme's preview drawable */
    public final String title;
    /** the theme the keyboard's input view is inflated in (KeyboardSwitcher) */
    public final int styleId;

    public KeyboardTheme(int themeId, String packageName, String description, String title, int styleId) {
        this.themeId = themeId;
        this.packageName = packageName;
        this.description = description;
        this.title = title;
        this.styleId = styleId;
    }

    public static final KeyboardTheme[] THEMES = {
            new KeyboardTheme(0, "Classic", "Classic light keys", "theme_preview_0", R.style.KeyboardTheme_Classic),
            new KeyboardTheme(1, "Night", "Dark keys on black", "theme_preview_1", R.style.KeyboardTheme_Night),
            new KeyboardTheme(2, "Ocean", "Deep blue", "theme_preview_2", R.style.KeyboardTheme_Ocean),
            new KeyboardTheme(3, "Sky", "Light blue", "theme_preview_3", R.style.KeyboardTheme_Sky),
            new KeyboardTheme(4, "Forest", "Green", "theme_preview_4", R.style.KeyboardTheme_Forest),
            new KeyboardTheme(5, "Mint", "Light green", "theme_preview_5", R.style.KeyboardTheme_Mint),
            new KeyboardTheme(6, "Sunset", "Orange", "theme_preview_6", R.style.KeyboardTheme_Sunset),
            new KeyboardTheme(7, "Lemon", "Yellow", "theme_preview_7", R.style.KeyboardTheme_Lemon),
            new KeyboardTheme(8, "Rose", "Pink", "theme_preview_8", R.style.KeyboardTheme_Rose),
            new KeyboardTheme(9, "Cherry", "Red", "theme_preview_9", R.style.KeyboardTheme_Cherry),
            new KeyboardTheme(10, "Grape", "Purple", "theme_preview_10", R.style.KeyboardTheme_Grape),
            new KeyboardTheme(11, "Lavender", "Light purple", "theme_preview_11", R.style.KeyboardTheme_Lavender),
            new KeyboardTheme(12, "Coffee", "Brown", "theme_preview_12", R.style.KeyboardTheme_Coffee),
            new KeyboardTheme(13, "Steel", "Grey", "theme_preview_13", R.style.KeyboardTheme_Steel),
            new KeyboardTheme(14, "Teal", "Blue green", "theme_preview_14", R.style.KeyboardTheme_Teal),
            new KeyboardTheme(15, "Indigo", "Indigo", "theme_preview_15", R.style.KeyboardTheme_Indigo),
            new KeyboardTheme(16, "Default", "The keyboard's default theme", "theme_preview_16", R.style.KeyboardTheme_Default),
    };

    /**
     * Stores the id as text, such as "16" for the default or "20001" for the DIY theme, and does
     * not check that the id exists. apply() changes the in-memory preferences at once and writes
     * to disk in the background, so a read in the same process right after this call already sees
     * the new value.
     */
    public static void setThemeId(String themeId, SharedPreferences prefs) {
        prefs.edit().putString(KEYBOARD_THEME_KEY, themeId).apply();
    }
}
