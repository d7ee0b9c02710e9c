/*
 * Robolectric tests of MainActivity's start-up. Started from the manifest, it runs under
 * FotoApplication, shows a ViewPager of six pages, and opens SetupWizardActivity when the keyboard
 * is not active. Extras choose the page: fragment_position at creation, ActiveEmoji through
 * onNewIntent; and the DIY page starts with one view in its ad container.
 * AppConfig.inputMethodActive is checked after the window gains focus.
 */
package com.brinedor.fotoime.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.SetupWizardActivity;
import com.brinedor.fotoime.utils.AppConfig;
import com.emoji.input.gif.theme.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.brinedor.fotoime.SetupWizardActivityTest.setKeyboardState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsThroughTheManifestWithTheTabsAndTheGuide() {
        setKeyboardState(false, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof FotoApplication);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_viewpager);
        assertEquals(6, pager.getAdapter().getCount());
        // The first fragment the manager holds is the theme page.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof ThemeFragment);
        assertEquals(SetupWizardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The flag is read only after focus is gained.
        activity.onWindowFocusChanged(true);
        assertFalse(AppConfig.inputMethodActive);
    }

    @Test
    public void extrasOpenTheirTabAndAnActiveKeyboardSkipsTheGuide() {
        setKeyboardState(true, true);
        Intent fonts = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragment_position", 2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, fonts).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_viewpager);
        assertEquals(2, pager.getCurrentItem());
        // No guide is started when the keyboard is already active.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onWindowFocusChanged(true);
        assertTrue(AppConfig.inputMethodActive);

        Intent emoji = new Intent(activity, MainActivity.class).putExtra("ActiveEmoji", true);
        // Called directly, as for an activity that is already running; the emoji extra moves the
        // pager to POSITION_EMOJIS.
        activity.onNewIntent(emoji);
        assertEquals(MainActivity.POSITION_EMOJIS, pager.getCurrentItem());
    }

    @Test
    public void diyTabOpenedByTheExtraStartsWithItsAdSlot() {
        setKeyboardState(true, true);
        Intent diy = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragment_position", 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, diy).setup().get();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.main_viewpager)).getCurrentItem());
        // Exactly one child is expected in the ad container once the DIY page has been created.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.foto_customize_bottom_adview)).getChildCount());
    }
}
