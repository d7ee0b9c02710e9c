/*
 * Runs the two-step setup guide by checking the system's input method state again each time the
 * screen comes back. A tap on a step sends the user to the system settings or to the picker.
 * updateSteps then uses the fresh state to decide which step is active, or whether to move on to
 * MainActivity.
 */
package com.brinedor.fotoime;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils;
import com.brinedor.fotoime.ui.MainActivity;
import com.brinedor.fotoime.utils.KeyboardSetupHelper;
import com.emoji.input.gif.theme.keyboard.R;

/**
 * The setup guide: step 1 enables this keyboard in the system settings, step 2 chooses it. When both are done the
 * guide hands over to MainActivity.
 */
public class SetupWizardActivity extends AppCompatActivity implements View.OnClickListener {

    private SharedPreferences prefs;
    private InputMethodManager inputMethodManager;
    private View stepOne;
    private View stepTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foto_setup_wizard);
        // This private preferences file is handed to KeyboardSetupHelper, and it receives the
        // firstGuideUser flag once setup is complete.
        prefs = getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        stepOne = findViewById(R.id.setup_step_one);
        stepTwo = findViewById(R.id.setup_step_two);
        stepOne.setOnClickListener(this);
        stepTwo.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSteps();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The input method picker opens as a dialog over this activity, so closing it returns
            // focus without calling onResume. This check catches a keyboard chosen in the picker.
            updateSteps();
        }
    }

    private void updateSteps() {
        boolean enabled = UncachedInputMethodManagerUtils.isThisImeEnabled(this, inputMethodManager);
        boolean current = UncachedInputMethodManagerUtils.isThisImeCurrent(this, inputMethodManager);
        // When both steps are done, the flag is saved and copied into FotoApplication,
        // MainActivity starts, and finish() removes the guide from the back stack. The return
        // keeps the step views from being updated after that.
        if (enabled && current) {
            prefs.edit().putBoolean("firstGuideUser", true).apply();
            FotoApplication.firstGuideUser = true;
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        // Exactly one step is enabled at a time: step one until the keyboard is enabled, then step
        // two.
        stepOne.setEnabled(!enabled);
        stepTwo.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        if (v == stepOne) {
            KeyboardSetupHelper.openInputMethodSettings(this, prefs);
        } else {
            KeyboardSetupHelper.showInputMethodPicker(this, prefs, inputMethodManager);
        }
    }
}
