/*
 * Hosts the app's six tab pages in a ViewPager with a TabLayout, picks the open page from the
 * launch intent's extras, and opens the setup guide when this keyboard is not active. Each focus
 * change rechecks the keyboard's state into AppConfig. Page indices tie together three things: the
 * fragments array, TAB_TITLES and the POSITION_ constants. Any reorder must change all three, or
 * the casts in onActivityResult fail.
 */
package com.brinedor.fotoime.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brinedor.fotoime.PreviewKeyboardInTabEmojiActivity;
import com.brinedor.fotoime.SetupWizardActivity;
import com.brinedor.fotoime.emoji.EmojiTabFragment;
import com.brinedor.fotoime.theme.apk.InputMethodStateHelper;
import com.brinedor.fotoime.utils.AppConfig;
import com.emoji.input.gif.theme.keyboard.R;

/**
 * The app's home: a pager of the tabs. Position 0 is the online themes and 2 the fonts, as the keyboard's settings
 * panel opens them with the "fragment_position" extra.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * These are indices into both fragments and TAB_TITLES, so 3 is the EmojiTabFragment page
     * titled main_tab_emojis.
     */
    public static final int POSITION_THEMES = 0;
    public static final int POSITION_FONTS = 2;
    public static final int POSITION_EMOJIS = 3;

    /**
     * The adapter looks up titles by page position, so this array needs at least as many entries
     * as fragments.
     */
    private static final int[] TAB_TITLES = {R.string.main_tab_themes, R.string.main_tab_diy, R.string.main_tab_fonts,
            R.string.main_tab_emojis, R.string.main_tab_sounds, R.string.main_tab_local_themes};

    /**
     * Built once per activity instance. The adapter hands back these same objects, which lets
     * onActivityResult reach the themes and DIY pages by index.
     */
    private final Fragment[] fragments = {new ThemeFragment(), new CustomizeFragment(), new FontSelectFragment(),
            new EmojiTabFragment(), new SoundLocalFragment(), new LocalThemeFragment()};

    private ViewPager viewPager;
    private InputMethodManager inputMethodManager;
    /**
     * Created while the activity is constructed, so delayed previews run on the main thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foto_main_activity);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Written on every creation into the private pref file that getPrefs opens.
        getPrefs().edit().putBoolean("hasOpenSettingsActivity", true).apply();

        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        // A limit equal to the page count keeps all six pages' views alive while any one is shown.
        viewPager.setOffscreenPageLimit(fragments.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TAB_TITLES[position]);
            }
        });
        ((TabLayout) findViewById(R.id.main_tabs)).setupWithViewPager(viewPager);
        // Runs after the adapter is set, since setCurrentItem needs pages to exist.
        showPage(getIntent());

        if (!isInputMethodActive()) {
            showSetupGuide();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see its extras rather than the launch
        // intent's.
        setIntent(intent);
        showPage(intent);
    }

    /**
     * Checks go in order: ActiveEmoji, then the first-page flag, then fragment_position. For
     * example, ActiveEmoji true with fragment_position 2 opens page 3. With none of these extras,
     * the page stays where it is.
     */
    private void showPage(Intent intent) {
        if (intent.getBooleanExtra("ActiveEmoji", false)) {
            viewPager.setCurrentItem(POSITION_EMOJIS);
        } else if (intent.getBooleanExtra(AppConfig.firstPageFlagKey, false)) {
            viewPager.setCurrentItem(POSITION_THEMES);
        } else if (intent.hasExtra("fragment_position")) {
            // getIntExtra falls back to the themes page if the extra holds no int.
            viewPager.setCurrentItem(intent.getIntExtra("fragment_position", POSITION_THEMES));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus comes back after the system settings or the setup guide, so the state is read
        // again each time.
        super.onWindowFocusChanged(hasFocus);
        // Theme, DIY and sound taps apply at once only when this keyboard is enabled and current.
        AppConfig.inputMethodActive = isInputMethodActive();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The casts below assume fragments[0] is ThemeFragment and fragments[1] is
        // CustomizeFragment.
        super.onActivityResult(requestCode, resultCode, data);
        // 10002: the remove-ads purchase screen, started by the theme list.
        if (requestCode == 10002 && resultCode == RESULT_OK) {
            ((ThemeFragment) fragments[POSITION_THEMES]).refreshThemes();
            ((CustomizeFragment) fragments[1]).updateAdVisibility();
        }
    }

    private SharedPreferences getPrefs() {
        return getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
    }

    /** This keyboard is enabled in the system settings and chosen as the current one. */
    public boolean isInputMethodActive() {
        return InputMethodStateHelper.getImeState() == 3;
    }

    /** A soft keyboard takes part of this window. */
    public boolean isKeyboardShown() {
        View root = getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // Hidden height is the root view's height minus the visible frame. With density 2.0 the
        // threshold is 300 px, so a 1920 px root with a 1200 px visible frame hides 720 px and
        // counts as shown.
        int hidden = root.getRootView().getHeight() - visible.height();
        return hidden > 150 * getResources().getDisplayMetrics().density;
    }

    public void showSetupGuide() {
        startActivity(new Intent(this, SetupWizardActivity.class));
    }

    public void hideKeyboard() {
        // Uses the decor view's token, so it hides the keyboard for this window whichever view has
        // focus.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /** Opens the try-the-keyboard screen of the emoji tab; toggleAction 100 switches it to the emoji page. */
    public void openPreviewKeyboard(final int toggleAction, int delayMillis) {
        // For example, openPreviewKeyboard(100, 300) starts the preview 300 ms later with
        // toggle_action 100.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.this, PreviewKeyboardInTabEmojiActivity.class);
                intent.putExtra("toggle_action", toggleAction);
                startActivity(intent);
            }
        }, delayMillis);
    }
}
