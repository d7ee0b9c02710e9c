/*
 * Tests the theme-enable broadcast against a live LatinIME. Type "1" applies the installed theme
 * package, and type "2" restores its theme id without keeping its resources. Each broadcast checks
 * the activity it starts, the stored layout and package preferences, the ThemeResourceManager
 * singleton's loaded resources, and whether the keyboard's input view was rebuilt. The singleton
 * is cleared before and after each test, so resources loaded in one test cannot carry into the
 * next. A package with no resources, or one that has been removed, falls back to layout "16".
 */
package com.brinedor.fotoime.theme.apk.receiver;

import static com.brinedor.fotoime.SetupWizardActivityTest.setKeyboardState;
import static com.brinedor.fotoime.theme.ThemeTestKit.THEME_PACKAGE;
import static com.brinedor.fotoime.theme.ThemeTestKit.installThemePackage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;

import com.android.inputmethod.latin.InputView;
import com.android.inputmethod.latin.LatinIME;
import com.brinedor.fotoime.SetupWizardActivity;
import com.brinedor.fotoime.theme.apk.ThemeResourceManager;
import com.brinedor.fotoime.ui.MainActivity;
import com.brinedor.fotoime.ui.emoji.PagesKeyboard;
import com.emoji.input.gif.theme.keyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A theme package's broadcast applies or restores its theme in the running keyboard, or routes to setup. */
@RunWith(RobolectricTestRunner.class)
public class ThemeAPKEnableReceiverTest {

    private Application app;
    private SharedPreferences prefs;
    private LatinIME ime;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        ThemeResourceManager.getInstance().clearThemeResources();
        // Only the IME instance is kept. The tests compare its input view before and after each
        // broadcast to see whether the keyboard was rebuilt.
        ime = new PagesKeyboard().ime;
    }

    @After
    public void tearDown() {
        ThemeResourceManager.getInstance().clearThemeResources();
    }

    private void broadcast(String themeType) {
        // Type "1" applies the theme and type "2" restores it. The package and name always point
        // at the installed test package.
        app.sendBroadcast(new Intent("com.emoji.input.gif.theme.keyboard.action.ENABLE_THEME")
                .putExtra("themeType", themeType)
                .putExtra("themePackageName", THEME_PACKAGE)
                .putExtra("themeName", "Neon"));
        // Runs the receiver, and whatever it posts, before the assertions read the preferences and
        // the view.
        ShadowLooper.idleMainLooper();
    }

    private String nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void applyLoadsThePackageIntoTheRunningKeyboard() throws Exception {
        installThemePackage(app, true);
        setKeyboardState(true, true);
        InputView before = ime.getInputView();

        broadcast("1");

        assertEquals(MainActivity.class.getName(), nextStartedActivity());
        assertEquals("11005", prefs.getString("pref_keyboard_layout_20110916", null));
        assertEquals(THEME_PACKAGE, prefs.getString("current_theme_package_name", null));
        InputView keyboard = ime.getInputView();
        // Applying must replace the input view, so the new view is inflated with the theme's
        // drawables.
        assertNotSame(before, keyboard);
        View frame = keyboard.findViewById(R.id.main_keyboard_frame);
        assertNotNull(ThemeResourceManager.getDrawable(10));
        // The frame background must be the very drawable instance that the manager holds at index
        // 10, not a copy.
        assertSame(ThemeResourceManager.getDrawable(10), frame.getBackground());
        // the theme's back-to-keyboard icon (index_foto_back_icon) on the candidates bar
        ImageButton back = (ImageButton) keyboard.findViewById(R.id.foto_back_keyboard);
        assertNotNull(ThemeResourceManager.getDrawable(39));
        assertSame(ThemeResourceManager.getDrawable(39), back.getDrawable());

        // The package in use is removed: the default theme, without the package's look.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + THEME_PACKAGE)));
        // Removing the package in use drops its resources and rebuilds the keyboard.
        ShadowLooper.idleMainLooper();
        assertEquals("16", prefs.getString("pref_keyboard_layout_20110916", null));
        assertNull(ThemeResourceManager.getInstance().getThemeResources());
        assertNotSame(keyboard, ime.getInputView());
        // Without the package, the frame background is a plain color.
        assertTrue(ime.getInputView().findViewById(R.id.main_keyboard_frame).getBackground() instanceof ColorDrawable);
    }

    @Test
    public void restoreSetsThePackagesThemeIdAndDropsItsResources() throws Exception {
        installThemePackage(app, true);
        setKeyboardState(true, true);
        broadcast("1");
        shadowOf(app).clearNextStartedActivities();
        // The layout and the custom background path are changed first, so the restore is seen
        // overwriting them.
        prefs.edit().putString("pref_keyboard_layout_20110916", "3").putString("diy_background_path", "/x.png").apply();
        InputView before = ime.getInputView();

        broadcast("2");

        assertEquals(MainActivity.class.getName(), nextStartedActivity());
        assertEquals("11005", prefs.getString("pref_keyboard_layout_20110916", null));
        // Restore empties the custom background path rather than removing the key.
        assertEquals("", prefs.getString("diy_background_path", null));
        assertNull(ThemeResourceManager.getInstance().getThemeResources());
        assertNotSame(before, ime.getInputView());
    }

    @Test
    public void restoreFromAPackageWithoutThemeIdFallsBackToTheDefaultTheme() throws Exception {
        installThemePackage(app, false);
        setKeyboardState(true, true);
        prefs.edit().putString("pref_keyboard_layout_20110916", "3").apply();

        // The package was installed without resources, so it has no theme id to restore and the
        // layout becomes "16".
        broadcast("2");

        assertEquals("16", prefs.getString("pref_keyboard_layout_20110916", null));
    }

    @Test
    public void inactiveKeyboardRoutesToSetupAndStillLoadsTheTheme() throws Exception {
        installThemePackage(app, true);
        setKeyboardState(false, false);

        broadcast("1");

        // With setKeyboardState(false, false), the user is sent to setup instead of MainActivity.
        // The theme resources are still loaded.
        assertEquals(SetupWizardActivity.class.getName(), nextStartedActivity());
        assertEquals(THEME_PACKAGE, ThemeResourceManager.getInstance().getThemeResources().getPackageName());
    }
}
