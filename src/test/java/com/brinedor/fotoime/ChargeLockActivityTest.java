/*
 * Checks that ChargeLockActivity, started with the lock screen setting off, shows a dialog whose
 * open button turns the setting on and finishes the activity.
 */
package com.brinedor.fotoime;

import android.app.Dialog;
import android.content.Context;

import com.brinedor.fotoime.locksceen.BatterySettings;
import com.emoji.input.gif.theme.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChargeLockActivityTest {

    @Test
    public void openTurnsLockScreenOn() {
        Context app = RuntimeEnvironment.getApplication();
        // The setting starts false, so the later true reads can only come from the button.
        BatterySettings.setBatterySetting(app, "showLockScreen", false);
        ChargeLockActivity activity = Robolectric.buildActivity(ChargeLockActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.foto_charge_lock_open).performClick();

        // Checks both the shown flag and the stored "showLockScreen" setting.
        assertTrue(BatterySettings.isLockScreenShown(app));
        assertTrue(BatterySettings.getBatterySetting(app, "showLockScreen"));
        assertTrue(activity.isFinishing());
    }
}
