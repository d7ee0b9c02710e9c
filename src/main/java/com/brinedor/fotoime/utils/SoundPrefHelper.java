package com.brinedor.fotoime.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brinedor.fotoime.ui.KeyboardPipInfoWindowActivity;

public class SoundPrefHelper {


    /**
     * Sound id is stored as a string; a value that is not an integer falls back to 0.
     */
    public static int getSoundId(SharedPreferences pref) {
        String v = pref.getString("pref_sound_id", "0");

        int id = 0;
        try {
            id = Integer.valueOf(v);
        } catch (Exception ignored) {

        }

        return id;
    }


    /**
     * Shows the pip info window if needed.
     *
     * @return the current value of AppConfig.inputMethodActive
     */
    public static boolean launchPipInfoIfNeeded(Context context) {
        // Skips opening the window while this keyboard is active or on a fast repeat click; the
        // return value only reports the active flag, not whether the window opened.
        if (AppConfig.inputMethodActive || ThemeNavigator.isFastClick()) {
            return AppConfig.inputMethodActive;
        }

        Intent intent = new Intent(context, KeyboardPipInfoWindowActivity.class);
        context.startActivity(intent);
        return AppConfig.inputMethodActive;
    }

}
