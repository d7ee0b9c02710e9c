package com.android.inputmethod.keyboard;

/**
 * The key sounds the keyboard offers. The sound tab (SoundRepository, keyboard_sound_config.json) lists them by id;
 * previewUrl names the drawable shown for each. Id 0 is the system key click, 100 is no sound, other ids play
 * res/raw/key_sound_&lt;id&gt; (KeySoundPlayer).
 */
public class KeyboardSound {

    /**
     * Ids must match the res/raw/key_sound_<id> names; 0 and 100 are handled without a file, so
     * new sounds need other ids.
     */
    public static final KeyboardSound[] sounds = {
            new KeyboardSound("Default", 0, "foto_sound_default"),
            new KeyboardSound("Click", 1, "foto_sound_click"),
            new KeyboardSound("Tick", 2, "foto_sound_tick"),
            new KeyboardSound("Pop", 3, "foto_sound_pop"),
            new KeyboardSound("Off", 100, "foto_sound_off"),
    };

    public final String name;
    public final int id;
    public final String previewUrl;

    public KeyboardSound(String name, int id, String previewUrl) {
        this.name = name;
        this.id = id;
        this.previewUrl = previewUrl;
    }
}
