/*
 * Reads the stored keyboard layout as an int, sizes the keyboard from the screen width, and opens
 * the pip info window while this input method is not active.
 */
package com.brinedor.fotoime.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brinedor.fotoime.ui.KeyboardPipInfoWindowActivity;

public class KeyboardLayoutHelper {


    public static int getKeyboardLayoutId(SharedPreferences pref) {
        // A missing key gives "16"; text that Integer.valueOf cannot parse, or null, leaves id at
        // 0.
        String v = pref.getString("pref_keyboard_layout_20110916", "16");

        int id = 0;
        try {
            id = Integer.valueOf(v);
        } catch (Exception ignored) {

        }

        return id;
    }

    /**
     * 根据屏幕宽度计算键盘高度
     */
    public static int getKeyboardHeight(Context context) {
        // E.g. width 1080 px with 44 dp at 132 px: (1080 - 132) / 2 = 474, times 71.028.../100 is
        // about 336.7, cast down to 336.
        return (int) ((DeviceAppUtils.getScreenWidth(context) - DeviceAppUtils.dpToPx(context, 44.0f)) / 2 * 71.02803738317758 / 100.0);
    }

    /**
     * Mirrors SoundPrefHelper.launchPipInfoIfNeeded: returns AppConfig.inputMethodActive (this
     * keyboard is enabled and current) whether or not the window was started.
     */
    public static boolean showPipInfoIfNeeded(Context context) {
        if (AppConfig.inputMethodActive || ThemeNavigator.isFastClick()) {
            return AppConfig.inputMethodActive;
        }


        Intent intent = new Intent(context, KeyboardPipInfoWindowActivity.class);
        context.startActivity(intent);

        return AppConfig.inputMethodActive;
    }

}
