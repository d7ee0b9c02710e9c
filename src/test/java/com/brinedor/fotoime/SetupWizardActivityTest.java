/*
 * Tests the setup wizard in three keyboard states and provides setKeyboardState, which other tests
 * call to put the keyboard in the state they need. The state lives in two places the wizard reads:
 * the enabled list on the shadow InputMethodManager and the DEFAULT_INPUT_METHOD secure setting.
 * With neither set, step one is active and leads to the system input settings and then, 300 ms
 * later, the step-one overlay; enabled only, step two is active and its tap shows a toast; with
 * both, the wizard finishes, opens MainActivity and records firstGuideUser.
 */
package com.brinedor.fotoime;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.LatinIME;
import com.brinedor.fotoime.ui.MainActivity;
import com.emoji.input.gif.theme.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetupWizardActivityTest {

    /** Makes this keyboard enabled in the system settings and, if asked, the current one. */
    public static void setKeyboardState(boolean enabled, boolean current) {
        Context context = RuntimeEnvironment.getApplication();
        // The id built from the package and the LatinIME class name is what the default setting is
        // compared to; any other string, such as other/.Ime, makes a different keyboard current.
        InputMethodInfo info = new InputMethodInfo(context.getPackageName(), LatinIME.class.getName(), "keyboard", null);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The list is set as a whole, so a call with enabled false also clears an earlier enabled
        // state.
        shadowOf(imm).setEnabledInputMethodInfoList(
                enabled ? Collections.singletonList(info) : Collections.<InputMethodInfo>emptyList());
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                current ? info.getId() : "other/.Ime");
    }

    @Test
    public void notEnabledLeadsToTheSystemSettingsAndTheOverlay() {
        setKeyboardState(false, false);
        SetupWizardActivity activity = Robolectric.buildActivity(SetupWizardActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.setup_step_one).isEnabled());
        assertFalse(activity.findViewById(R.id.setup_step_two).isEnabled());

        activity.findViewById(R.id.setup_step_one).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The overlay is started on a delay; advancing the main looper 300 ms runs it, and it is
        // the next started activity after the settings intent.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(SetupStep1Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enabledButNotCurrentOffersThePicker() {
        setKeyboardState(true, false);
        SetupWizardActivity activity = Robolectric.buildActivity(SetupWizardActivity.class).setup().get();
        assertFalse(activity.findViewById(R.id.setup_step_one).isEnabled());
        assertTrue(activity.findViewById(R.id.setup_step_two).isEnabled());

        activity.findViewById(R.id.setup_step_two).performClick();
        // The toast text is the switch_to_Keyboard string with the keyboard's name filled in, and
        // the wizard stays open for the user to pick.
        assertEquals(activity.getString(R.string.switch_to_Keyboard, activity.getString(R.string.english_ime_name)),
                ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void enabledAndCurrentFinishesTheGuide() {
        setKeyboardState(true, true);
        ActivityController<SetupWizardActivity> controller = Robolectric.buildActivity(SetupWizardActivity.class).setup();
        SetupWizardActivity activity = controller.get();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The flag is read from the com.brinedor.fotoime.pref file, not the default preferences.
        assertTrue(activity.getSharedPreferences("com.brinedor.fotoime.pref", 0).getBoolean("firstGuideUser", false));
    }
}
