/*
 * Robolectric tests of the sound tab in MainActivity. With the keyboard active, tapping a sound
 * saves its id, rebuilds the input view, opens the preview, and makes key presses play that sound
 * until "Off" is chosen. With the keyboard inactive, a tap opens the activation prompt instead.
 */
package com.android.inputmethod.latin;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinedor.fotoime.PreviewKeyboardActivity;
import com.brinedor.fotoime.SetupWizardActivityTest;
import com.brinedor.fotoime.ui.KeyboardPipInfoWindowActivity;
import com.brinedor.fotoime.ui.MainActivity;
import com.brinedor.fotoime.utils.ThemeNavigator;
import com.brinedor.fotoime.ui.emoji.PagesKeyboard;
import com.emoji.input.gif.theme.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sound tab of the app and the key sound the keyboard plays. */
@RunWith(RobolectricTestRunner.class)
public class KeySoundTest {

    @Test
    public void chosenSoundIsSavedAndPlayedOnKeyPress() {
        // Both flags set make the keyboard count as active, so no setup guide is queued and the
        // preview is the first started activity.
        SetupWizardActivityTest.setKeyboardState(true, true);
        LatinIME ime = new PagesKeyboard().ime;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Drives onWindowFocusChanged, which fills AppConfig.inputMethodActive; sound taps read
        // it.
        controller.windowFocusChanged(true);
        MainActivity main = controller.get();
        RecyclerView list = soundList(main);
        // keyboard_sound_config.json: Default, Click, Tick, Pop, Off.
        assertEquals(5, list.getAdapter().getItemCount());
        // Position 2 is used throughout: the tap stores "2", and key presses play key_sound_2.
        assertEquals("Tick", name(list, 2));

        View keyboardBefore = ime.getInputView();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        PagesKeyboard.idle();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        assertEquals("2", prefs.getString("pref_sound_id", null));
        // Compared by identity, since the tap replaces the keyboard's input view.
        assertTrue(keyboardBefore != ime.getInputView());
        assertEquals(PreviewKeyboardActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ime.insertText("a");
        KeySoundPlayer player = KeySoundPlayer.getInstance();
        assertTrue(shadowOf(player.soundPool).wasResourcePlayed(R.raw.key_sound_2));

        // "Off" silences the keys.
        list = soundList(main);
        // Position 4 is "Off". Clearing the played record afterwards makes the check cover only
        // the press of "b".
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        shadowOf(player.soundPool).clearPlayed();
        ime.insertText("b");
        assertFalse(shadowOf(player.soundPool).wasResourcePlayed(R.raw.key_sound_2));
    }

    @Test
    public void soundTapWithKeyboardInactiveOpensThePrompt() {
        SetupWizardActivityTest.setKeyboardState(false, false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.windowFocusChanged(true);
        MainActivity main = controller.get();
        // Drains the guide started by onCreate, so the next queued start is the one the tap
        // causes.
        shadowOf(main).getNextStartedActivity(); // the guide MainActivity opens by itself
        RecyclerView list = soundList(main);
        // Clears this static field, which outlives a single test, before the tap.
        ThemeNavigator.lastClickTime = 0;

        list.findViewHolderForAdapterPosition(3).itemView.performClick();

        assertEquals(KeyboardPipInfoWindowActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static RecyclerView soundList(MainActivity main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview_foto_sound_local);
        // A RecyclerView binds no rows until it is measured and laid out. 1080 by 3000 px leaves
        // room for all five rows, so every position has a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        return list;
    }

    /**
     * Reads the row's label from its res_theme_name view.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.res_theme_name))
                .getText().toString();
    }
}
