package com.android.inputmethod.latin;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;

import com.android.inputmethod.keyboard.SoundSettings;
import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.utils.SoundPrefHelper;

/**
 * Plays the key sound chosen in the sound tab: custom sounds (res/raw/key_sound_&lt;id&gt;) through a SoundPool,
 * the default (id 0) as the system key click.
 */
public class KeySoundPlayer {

    private static KeySoundPlayer instance;

    SoundPool soundPool;
    /** Sound id → SoundPool sample id. */
    private final SparseIntArray samples = new SparseIntArray();
    private int soundId;

    /**
     * Synchronized so only one instance is created.
     */
    public static synchronized KeySoundPlayer getInstance() {
        if (instance == null) {
            instance = new KeySoundPlayer();
        }
        return instance;
    }

    /** Loads the sound file of this id into the SoundPool, once. */
    public void loadSound(int id) {
        // A loaded id is never loaded twice. An id with no raw file is not stored, so it is looked
        // up again each time.
        if (samples.indexOfKey(id) >= 0) {
            return;
        }
        Context context = FotoApplication.getInstance();
        int resId = context.getResources().getIdentifier("key_sound_" + id, "raw", context.getPackageName());
        if (resId == 0) {
            return;
        }
        if (soundPool == null) {
            // Created on the first load, at most 4 sounds at once on the system stream.
            soundPool = new SoundPool(4, AudioManager.STREAM_SYSTEM, 0);
        }
        // Loading is asynchronous; a play before it finishes may be silent.
        samples.put(id, soundPool.load(context, resId, 1));
    }

    public void setSoundId(int id) {
        soundId = id;
    }

    /** Called by the keyboard on each key press. */
    public void playKeySound() {
        Context context = FotoApplication.getInstance();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!SoundSettings.isSoundEnabled(prefs)) {
            return;
        }
        int id = SoundPrefHelper.getSoundId(prefs);
        // Compares with the id cached in this process.
        if (id != soundId) {
            // Chosen before a restart of the process: load what the preferences name.
            loadSound(id);
            setSoundId(id);
        }
        // Falls back to the system click for id 0, with custom sound off, or when no sample
        // exists. A stored sample implies soundPool is set.
        if (soundId != 0 && SoundSettings.isCustomSoundEnabled(prefs) && samples.indexOfKey(soundId) >= 0) {
            // Full volume on both sides, priority 1, no loop, normal rate.
            soundPool.play(samples.get(soundId), 1f, 1f, 1, 0, 1f);
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
        }
    }
}
