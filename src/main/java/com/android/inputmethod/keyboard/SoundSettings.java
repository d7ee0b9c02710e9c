/*
 * Reads and writes the key-sound preferences in whatever SharedPreferences the caller passes, and
 * each setter changes one key with apply().
 */
package com.android.inputmethod.keyboard;

import android.content.SharedPreferences;

/**
 * The key-sound preferences (default shared preferences) written by the sound tab and read by the keyboard.
 */
public class SoundSettings {

    public static final String PREF_SOUND_ID = "pref_sound_id";
    public static final String PREF_SOUND_ON = "sound_on";
    public static final String PREF_CUSTOM_SOUND_ON = "pref_custom_sound_on";
    public static final String PREF_SOUND_CHANGED = "pref_sound_changed";

    public static void setSoundChanged(boolean changed, SharedPreferences prefs) {
        prefs.edit().putBoolean(PREF_SOUND_CHANGED, changed).apply();
    }

    /**
     * The id is kept as text, for example "3" for Pop or "100" for Off.
     */
    public static void setSoundId(String id, SharedPreferences prefs) {
        prefs.edit().putString(PREF_SOUND_ID, id).apply();
    }

    public static void setSoundEnabled(boolean enabled, SharedPreferences prefs) {
        prefs.edit().putBoolean(PREF_SOUND_ON, enabled).apply();
    }

    public static void setCustomSoundEnabled(boolean enabled, SharedPreferences prefs) {
        prefs.edit().putBoolean(PREF_CUSTOM_SOUND_ON, enabled).apply();
    }

    /** Key presses make a sound unless "Off" (id 100) was chosen. */
    public static boolean isSoundEnabled(SharedPreferences prefs) {
        // With nothing stored, sound counts as on.
        return prefs.getBoolean(PREF_SOUND_ON, true);
    }

    public static boolean isCustomSoundEnabled(SharedPreferences prefs) {
        // Defaults to off. In that case KeySoundPlayer falls back to the system key click instead
        // of playing a SoundPool sample.
        return prefs.getBoolean(PREF_CUSTOM_SOUND_ON, false);
    }
}
