/*
 * Robolectric tests that drive the running keyboard's settings panel through PagesKeyboard: the
 * bar's logo tab opens the panel, and clicks on its rows check theme switching, the panel's
 * background colour taken from a style, which app screens each row starts, and the backspace key.
 * Each test builds its own PagesKeyboard over a fresh LatinIME and editor. The state they read
 * back is the default SharedPreferences and the shadow application's queue of started intents.
 * getNextStartedActivity takes those intents in start order, so each assertion reads the intent of
 * the click just before it.
 */
package com.brinedor.fotoime.ui.SettingIndex;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewAnimator;

import com.android.inputmethod.latin.InputView;
import com.brinedor.fotoime.ui.LanguageSettingActivity;
import com.brinedor.fotoime.ui.LanguageSettingActivityTest;
import com.brinedor.fotoime.ui.MainActivity;
import com.brinedor.fotoime.ui.emoji.PagesKeyboard;
import com.brinedor.fotoime.utils.AppConfig;
import com.emoji.input.gif.theme.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings panel of the running keyboard (the bar's logo tab).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingIndexViewTest {

    /**
     * NATIVE graphics mode is needed because the last assertion compares the drawn pixels of two
     * keyboards.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recentThemeTapSavesTheThemeAndReloadsTheKeyboard() {
        PagesKeyboard kb = new PagesKeyboard();
        // tapBar idles the looper and returns the ContentSwitcher's current view, which is the
        // panel the logo tab opened.
        View page = kb.tapBar(R.id.imageButton_logo);
        assertTrue(page instanceof SettingIndexView);

        page.findViewById(R.id.ll_setting_index_theme).performClick();
        // Idling lets the animator switch and the theme list lay out its rows before child views
        // are read.
        PagesKeyboard.idle();
        // Child 1 of the animator is the theme list, so the theme row must have switched away from
        // the first child.
        assertEquals(1, ((ViewAnimator) page.findViewById(R.id.foto_setting_viewanimator)).getDisplayedChild());
        RecyclerView themes = (RecyclerView) page.findViewById(R.id.recyclerview_setting_themes);
        // the theme in use (16, the default) first and marked, then the other recent themes
        assertEquals(6, themes.getAdapter().getItemCount());
        // Row 0 is the theme in use and shows the chosen mark, while row 1 does not.
        assertEquals(View.VISIBLE, themes.getChildAt(0).findViewById(R.id.draweeview_theme_item_choosed).getVisibility());
        assertEquals(View.GONE, themes.getChildAt(1).findViewById(R.id.draweeview_theme_item_choosed).getVisibility());

        // The old input view is kept so the test can prove that a theme change replaces it instead
        // of restyling it.
        InputView before = kb.inputView();
        themes.getChildAt(1).findViewById(R.id.draweeview_theme_item).performClick();

        // The theme id is saved as a String, so it is read with getString, with null when nothing
        // was saved.
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(kb.activity)
                .getString("pref_keyboard_layout_20110916", null));
        // A reload builds a new InputView, so the instance must differ from the one taken before
        // the tap.
        assertNotSame(before, kb.inputView());
        // Default (16) and Classic (0) are two different keyboards: their keys differ.
        assertFalse(PagesKeyboard.picture(before.keyboardView).sameAs(PagesKeyboard.picture(kb.inputView().keyboardView)));
    }

    @Test
    public void panelTakesTheStylesBackgroundColorNotItsSettingsIcon() {
        // Only the keyboard's service is needed here, as a Context for building the panel directly
        // rather than through the bar.
        PagesKeyboard kb = new PagesKeyboard();
        // a style with no background resource (9) that names the settings icon and the panel's colour
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.kbSetting02SettingIcon, "@drawable/setting_index_setting")
                .addAttribute(R.attr.kbSetting10BackgroundImage, "@color/keyboard_theme_night_frame")
                .build();
        // The panel is built straight from the attribute set, so only the two attributes above
        // shape it.
        SettingIndexView panel = new SettingIndexView(kb.ime, attrs);
        // The cast holds only if the background is a plain ColorDrawable, which means the colour
        // attribute won over the icon.
        assertEquals(kb.ime.getResources().getColor(R.color.keyboard_theme_night_frame),
                ((ColorDrawable) panel.getBackground()).getColor());
    }

    @Test
    public void rowsOpenTheAppsScreensAndBackspaceDeletes() throws Exception {
        // The keyboard is registered with the system before any PagesKeyboard exists, and the
        // subtype count makes the test fail early if the languages were not read.
        Application app = RuntimeEnvironment.getApplication();
        // the system lists this app's keyboard with the languages of res/xml/method.xml
        assertTrue(LanguageSettingActivityTest.registerThisKeyboard(app).getSubtypeCount() > 1);
        ShadowApplication shadowApp = shadowOf(app);
        PagesKeyboard kb = new PagesKeyboard();
        // Typing "ab" first gives the final backspace something to delete, so the expected result
        // is "a".
        kb.ime.insertText("ab");
        View page = kb.tapBar(R.id.imageButton_logo);

        page.findViewById(R.id.ll_setting_index_language).performClick();
        // The language row starts LanguageSettingActivity, which is the first intent in the queue.
        assertEquals(LanguageSettingActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());

        page.findViewById(R.id.ll_setting_index_setting).performClick();
        Intent settings = shadowApp.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), settings.getComponent().getClassName());
        // The settings row opens MainActivity with the first-page flag set to true, and false is
        // the default if the extra is missing.
        assertTrue(settings.getBooleanExtra(AppConfig.firstPageFlagKey, false));

        page.findViewById(R.id.ll_setting_font).performClick();
        Intent fonts = shadowApp.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), fonts.getComponent().getClassName());
        // The font row opens MainActivity at fragment position 2, and -1 is returned if the extra
        // is missing.
        assertEquals(2, fonts.getIntExtra("fragment_position", -1));

        page.findViewById(R.id.ll_setting_index_theme).performClick();
        // The "more" button lives in the theme list, so the theme row is opened first.
        page.findViewById(R.id.foto_keyboard_more_theme).performClick();
        // "More themes" opens MainActivity at position 0, the theme tab.
        assertEquals(0, shadowApp.getNextStartedActivity().getIntExtra("fragment_position", -1));

        page.findViewById(R.id.ll_setting_index_rate).performClick();
        Intent rate = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate row sends a VIEW intent to the Play Store package, and its data carries this
        // app's package as the id query parameter.
        assertEquals("com.android.vending", rate.getPackage());
        assertEquals(app.getPackageName(), rate.getData().getQueryParameter("id"));

        page.findViewById(R.id.back_space).performClick();
        PagesKeyboard.idle();
        // A single backspace removes one character, so "ab" becomes "a".
        assertEquals("a", kb.text());
    }
}
