package com.android.inputmethod.latin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.accessibility.AccessibilityUtils;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.brinedor.fotoime.theme.apk.ThemePackageTracker;
import com.brinedor.fotoime.theme.apk.ThemeResourceManager;
import com.brinedor.fotoime.ui.CandidatesContainer;
import com.brinedor.fotoime.ui.CandidatesBarListener;
import com.brinedor.fotoime.utils.AppConfig;
import com.brinedor.fotoime.utils.PreferenceHelper;
import com.emoji.input.gif.theme.keyboard.R;

import java.util.List;

/**
 * The keyboard service. It inflates the input view (InputView with its candidates bar, key area
 * and page container), writes text into the editor it is bound to, and maps each tab of the
 * candidates bar to a display mode of the input view. KeyboardController and the app's theme
 * broadcast reach it to rebuild the input view after a change made in the app.
 */
public class LatinIME extends InputMethodService implements CandidatesBarListener {

    /** Sent by the app after a theme, DIY background or font change. */
    public static final String ACTION_UPDATE_THEME = "com.emoji.input.gif.theme.keyboard.update.theme.action";
    /** Closes the try-the-keyboard screens when the keyboard goes away. */
    public static final String ACTION_KEYBOARD_HIDDEN = "com.emoji.input.gif.theme.keyboard.KEYBOARD_HIDDEN";

    /**
     * Null until the first onCreateInputView; reloadKeyboard does nothing before then, and the tab
     * handlers assume it is set.
     */
    private InputView mInputView;
    /**
     * Taken from the editor and kept current by onUpdateSelection; the editor may report -1 when
     * it knows no selection.
     */
    private int mSelectionStart;
    private int mSelectionEnd;

    private final BroadcastReceiver mThemeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadKeyboard();
        }
    };

    /** Hands package installs and removals to ThemePackageTracker while the keyboard runs. */
    private final BroadcastReceiver mPackageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read before the tracker runs, so a reset of the theme shows as a changed value.
            String themeId = PreferenceHelper.getKeyboardLayout();
            // getData() is set here because the filter admits only the "package" scheme.
            ThemePackageTracker.getInstance().onPackageChanged(intent.getAction(), intent.getData().getSchemeSpecificPart());
            // The theme package in use was removed and the theme reset: draw the default theme.
            if (!themeId.equals(PreferenceHelper.getKeyboardLayout())) {
                reloadKeyboard();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before onCreateInputView, which goes through KeyboardSwitcher.getInstance().
        KeyboardSwitcher.init(this);
        AccessibilityUtils.init(this);
        // A theme package chosen before this process started: load its resources again.
        String themePackageName = PreferenceHelper.getCurrentThemePackageName();
        if (!TextUtils.isEmpty(themePackageName)) {
            ThemeResourceManager.getInstance().loadThemeResources(themePackageName);
        }
        // System broadcasts: they need no export flag.
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        registerReceiver(mPackageReceiver, packageFilter);
        // The app sends it from its own process: the receiver needs no export.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mThemeReceiver, new IntentFilter(ACTION_UPDATE_THEME), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mThemeReceiver, new IntentFilter(ACTION_UPDATE_THEME));
        }
    }

    @Override
    public void onDestroy() {
        // Both receivers are registered in onCreate; unregistering one that is not registered
        // throws, so these must stay paired.
        unregisterReceiver(mThemeReceiver);
        unregisterReceiver(mPackageReceiver);
        KeyboardSwitcher.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        // Builds a new view on every call; reloadKeyboard relies on this.
        mInputView = KeyboardSwitcher.getInstance().onCreateInputView();
        mInputView.setLatinIme(this);
        CandidatesContainer candidatesContainer =
                (CandidatesContainer) mInputView.findViewById(R.id.candidates_container_view);
        // Set again on every new view, since a rebuild replaces the old container.
        candidatesContainer.setListener(this);
        // The settings page tells the bar when it closes, so the bar turns its logo back.
        mInputView.setSettingIndexListener(candidatesContainer);
        return mInputView;
    }

    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        mSelectionStart = editorInfo.initialSelStart;
        mSelectionEnd = editorInfo.initialSelEnd;
        // The GIF and sticker pages send a file to this app when it takes one (AppConfig.sharePackage).
        AppConfig.sharePackage = editorInfo.packageName;
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart,
                candidatesEnd);
        mSelectionStart = newSelStart;
        mSelectionEnd = newSelEnd;
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        // Sent on every hide, with no package set.
        sendBroadcast(new Intent(ACTION_KEYBOARD_HIDDEN));
    }

    public InputView getInputView() {
        return mInputView;
    }

    public int getSelectionStart() {
        return mSelectionStart;
    }

    public int getSelectionEnd() {
        return mSelectionEnd;
    }

    /** Writes text at the cursor of the editor (replacing its selection). */
    public void insertText(String text) {
        // Played even when no editor is connected.
        KeySoundPlayer.getInstance().playKeySound();
        InputConnection connection = getCurrentInputConnection();
        if (connection != null) {
            // 1 places the cursor after the inserted text.
            connection.commitText(text, 1);
        }
    }

    public void insertEmoji(String emoji) {
        insertText(emoji);
    }

    /** Builds the input view again, so it reads the current theme, font and settings. */
    public void reloadKeyboard() {
        if (mInputView != null) {
            // Only once a view exists, so the first build stays with the system's own
            // onCreateInputView call.
            setInputView(onCreateInputView());
        }
    }

    // The candidates bar's tabs.

    @Override
    public void onBackKeyboard() {
        // Mode 1 is also what a second tap on the settings logo returns to.
        mInputView.setDisplayMode(1);
    }

    @Override
    public void onEmojiClick() {
        mInputView.setDisplayMode(2);
    }

    @Override
    public void onFaceClick() {
        mInputView.setDisplayMode(3);
    }

    @Override
    public void onGifClick() {
        mInputView.setDisplayMode(4);
    }

    @Override
    public void onPicClick() {
        mInputView.setDisplayMode(5);
    }

    @Override
    public void onHeartClick() {
        mInputView.setDisplayMode(6);
    }

    @Override
    public void onSettingClick(boolean settingRotated, CandidatesContainer candidatesContainer) {
        // A second tap on the turned logo closes the settings page.
        mInputView.setDisplayMode(settingRotated ? 1 : 7);
    }

    @Override
    public void onEditorClick() {
        mInputView.setDisplayMode(10);
    }

    @Override
    public void onArrowRightClick() {
        SuggestionStripView strip =
                (SuggestionStripView) mInputView.findViewById(R.id.suggestion_strip_view);
        // Must not be null; an empty list leaves the view as it is.
        List<String> words = strip.getSuggestedWords();
        if (!words.isEmpty()) {
            mInputView.showSuggestionList(words);
        }
    }

    @Override
    public void onCandidateBackClick() {
        mInputView.showKeyboardView();
    }

    @Override
    public void onCloseClick() {
        // Flags 0 hide the keyboard however it was shown.
        requestHideSelf(0);
    }
}
