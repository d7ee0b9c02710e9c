/*
 * Robolectric tests of the local themes tab, opened through openMainPage at position 5. With the
 * keyboard active, a tap stores a value in the layout preference, makes a running LatinIME rebuild
 * its input view and opens PreviewKeyboardActivity. With it inactive, the tap opens
 * KeyboardPipInfoWindowActivity and stores nothing. Another test applies an installed theme
 * package and then a built-in theme, checking the keyboard frame's background after each.
 * ThemeNavigator.lastClickTime, the theme resources and ContentSwitcher are static, so they are
 * reset before each test.
 */
package com.brinedor.fotoime.ui;

import static com.brinedor.fotoime.SetupWizardActivityTest.setKeyboardState;
import static com.brinedor.fotoime.theme.ThemeTestKit.THEME_PACKAGE;
import static com.brinedor.fotoime.theme.ThemeTestKit.findText;
import static com.brinedor.fotoime.theme.ThemeTestKit.installThemePackage;
import static com.brinedor.fotoime.theme.ThemeTestKit.layout;
import static com.brinedor.fotoime.theme.ThemeTestKit.openMainPage;
import static com.brinedor.fotoime.theme.ThemeTestKit.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.inputmethod.latin.InputView;
import com.android.inputmethod.latin.LatinIME;
import com.brinedor.fotoime.PreviewKeyboardActivity;
import com.brinedor.fotoime.theme.apk.ThemeResourceManager;
import com.brinedor.fotoime.utils.ThemeNavigator;
import com.brinedor.fotoime.ui.emoji.PagesKeyboard;
import com.emoji.input.gif.theme.keyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local themes tab (MainActivity's "My themes" page): a tap applies the theme to the running keyboard. */
@RunWith(RobolectricTestRunner.class)
public class LocalThemeFragmentTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Static, so it is reset to keep one test's last tap from affecting the next.
        ThemeNavigator.lastClickTime = 0;
        ThemeResourceManager.getInstance().clearThemeResources();
        ContentSwitcher.getInstance().clearCurrent();
    }

    @After
    public void tearDown() {
        // Cleared again afterwards, so a package loaded in one test does not stay loaded for the
        // next.
        ThemeResourceManager.getInstance().clearThemeResources();
    }

    private RecyclerView openLocalTab(boolean imeActive) {
        // Both flags get the same value, so the keyboard is either fully active or fully inactive.
        setKeyboardState(imeActive, imeActive);
        return openMainPage(5, R.id.recyclerview_foto_theme_local);
    }

    private String nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tapAppliesTheBuiltInThemeAndReloadsTheKeyboard() {
        // The keyboard starts before the tap, so its input view can be compared afterwards.
        LatinIME ime = new PagesKeyboard().ime;
        InputView before = ime.getInputView();
        RecyclerView list = openLocalTab(true);
        assertNotNull(findText(list, "Pre-installed"));

        rowOf(findText(list, "Sky")).performClick();
        // Runs pending work so the keyboard has reloaded before the checks.
        PagesKeyboard.idle();

        assertEquals("3", prefs.getString("pref_keyboard_layout_20110916", null));
        assertNotSame(before, ime.getInputView());
        assertEquals(PreviewKeyboardActivity.class.getName(), nextStartedActivity());
    }

    @Test
    public void tapWithTheKeyboardNotActiveOpensTheActivationGuide() {
        RecyclerView list = openLocalTab(false);

        rowOf(findText(list, "Sky")).performClick();

        assertEquals(KeyboardPipInfoWindowActivity.class.getName(), nextStartedActivity());
        // A null read shows the tap wrote no theme value at all.
        assertNull(prefs.getString("pref_keyboard_layout_20110916", null));
    }

    @Test
    public void currentThemePackageIsListedAsDownloadedAndABuiltInThemeReplacesItsLook() throws Exception {
        installThemePackage(app, true);
        // Saved before the keyboard starts, so the package theme is loaded when it starts.
        prefs.edit().putString("pref_keyboard_layout_20110916", "11005")
                .putString("current_theme_package_name", THEME_PACKAGE).apply();
        // A keyboard started with the package saved draws it.
        LatinIME ime = new PagesKeyboard().ime;
        // The frame must draw the very drawable ThemeResourceManager returns for 10.
        assertSame(ThemeResourceManager.getDrawable(10), frameBackground(ime));
        RecyclerView list = openLocalTab(true);
        // Laid out again so the rows of the downloaded section exist before they are searched.
        layout(list);
        assertNotNull(findText(list, "Downloaded"));
        View row = rowOf(findText(list, "Neon Theme"));

        row.performClick();

        assertEquals(PreviewKeyboardActivity.class.getName(), nextStartedActivity());
        // Tapping the package's row keeps the package loaded and leaves the stored value as it
        // was.
        assertEquals(THEME_PACKAGE, ThemeResourceManager.getInstance().getThemeResources().getPackageName());
        assertEquals("11005", prefs.getString("pref_keyboard_layout_20110916", null));

        rowOf(findText(list, "Sky")).performClick();
        PagesKeyboard.idle();
        // After Sky, the frame is a plain colour from the app's resources instead of the package's
        // drawable.
        assertEquals(app.getColor(R.color.keyboard_theme_sky_frame), ((ColorDrawable) frameBackground(ime)).getColor());
    }

    private static Drawable frameBackground(LatinIME ime) {
        return ime.getInputView().findViewById(R.id.main_keyboard_frame).getBackground();
    }
}
