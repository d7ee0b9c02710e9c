/*
 * Helpers for the keyboard setup flow. One opens the system input-method settings and then shows
 * the app's own setup screen; the other opens the input-method picker with a hint toast. Each logs
 * its analytics event only on first use, guarded by a SharedPreferences flag.
 */
package com.brinedor.fotoime.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.fotoime.SetupStep1Activity;

public class KeyboardSetupHelper {

    public static void openInputMethodSettings(final Context context,SharedPreferences mPrefs) {
        // The flag makes the event fire only the first time; later calls go straight to opening
        // settings.
        if (!mPrefs.getBoolean("hasSetKeyboardStep01", false)) {
            DeviceAppUtils.logEvent("SET_KEYBOARD_STEP_ONE_CLICK");//调出设置画面
            mPrefs.edit().putBoolean("hasSetKeyboardStep01", true).apply();
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            //no page
            Crashlytics.getInstance();
            Crashlytics.logException(e);
        }
        // A Handler made with no looper binds to the calling thread, which must have one; 300 ms
        // later SetupStep1Activity is started after the settings screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent1 = new Intent(context, SetupStep1Activity.class);
                    context.startActivity(intent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },300);
        mPrefs.edit().putBoolean("first_setup_is_over", true).apply();
    }



    public static void showInputMethodPicker(Context context,SharedPreferences mPrefs, InputMethodManager mInputMethodManager) {
        if (!mPrefs.getBoolean("hasSetKeyboardStep02", false)) {
            DeviceAppUtils.logEvent("SET_KEYBOARD_STEP_TWO_CLICK");//点击切换键盘按钮
            mPrefs.edit().putBoolean("hasSetKeyboardStep02", true).apply();
        }
        mInputMethodManager.showInputMethodPicker();
        // The toast fills the switch_to_Keyboard format with the keyboard's display name from
        // english_ime_name.
        Toast.makeText(context,String.format(context.getResources().getString(R.string.switch_to_Keyboard),context.getResources().getString(R.string.english_ime_name)), Toast.LENGTH_LONG).show();
    }

}
