/*
 * Checks that CorrectionActivity's dialog starts with the first radio button checked. Choosing the
 * third, "Aggressive", stores the threshold and finishes the activity.
 */
package com.brinedor.fotoime;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.RadioButton;

import com.emoji.input.gif.theme.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CorrectionActivityTest {

    @Test
    public void savesChosenThreshold() {
        CorrectionActivity activity = Robolectric.buildActivity(CorrectionActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioButton aggressive = dialog.findViewById(R.id.radio_button_three);
        assertEquals("Aggressive", aggressive.getText().toString());
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio_button_one)).isChecked());

        aggressive.performClick();

        // The choice is stored as the string "2" in the default shared preferences, under
        // auto_correction_threshold.
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("auto_correction_threshold", null));
        assertTrue(activity.isFinishing());
    }
}
