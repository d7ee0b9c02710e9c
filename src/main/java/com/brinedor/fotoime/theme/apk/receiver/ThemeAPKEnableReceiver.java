/*
 * Handles a broadcast that asks the keyboard to apply a theme package (themeType "1") or to return
 * to the theme id named by a package (themeType "2"). It acts only on package names starting with
 * "com.brinedor.keyboard". Each branch first checks this input method's state. States 0 and 1 open
 * the setup wizard, state 3 shows a toast and the main activity, and any other state is only
 * logged. The theme change itself runs through PreferenceHelper, ContentSwitcher,
 * KeyboardController and ThemeResourceManager, together with the update-theme action broadcast.
 */
package com.brinedor.fotoime.theme.apk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.inputmethod.keyboard.KeyboardController;
import com.brinedor.fotoime.SetupWizardActivity;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.theme.apk.APKRescourceUtil;
import com.brinedor.fotoime.theme.apk.InputMethodStateHelper;
import com.brinedor.fotoime.theme.apk.ThemePackageTracker;
import com.brinedor.fotoime.theme.apk.ThemeResourceManager;
import com.brinedor.fotoime.ui.ContentSwitcher;
import com.brinedor.fotoime.ui.MainActivity;
import com.brinedor.fotoime.utils.DebugLog;
import com.brinedor.fotoime.utils.PreferenceHelper;

public class ThemeAPKEnableReceiver extends BroadcastReceiver {

    private static final String TAG = ThemeAPKEnableReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        // A missing or empty name falls back to "Theme", which is used only in the toast text.
        String themeName = intent.getStringExtra("themeName");
        if(TextUtils.isEmpty(themeName)){
            themeName = "Theme";
        }
        String themeType = intent.getStringExtra("themeType");
        Log.i(TAG, "themeType:"+ themeType);
        if("1".equals(themeType)){
            String packageName = intent.getStringExtra("themePackageName");
            if(packageName != null && packageName.startsWith("com.brinedor.keyboard")){
                // Read before anything changes, so it names the theme package stored when the
                // broadcast arrived.
                String currentPackage = PreferenceHelper.getCurrentThemePackageName();

                ThemePackageTracker.getInstance().addPackage(packageName);

                int state = InputMethodStateHelper.getImeState();
                // Null when the package cannot be opened. In that case every branch skips the
                // theme change but still opens its activity.
                Context themeContext = ThemeUtils.createPackageContext(packageName);

                // Each apply branch follows the same order: send the broadcast, clear the
                // switcher's current content, notify KeyboardController, then install a new
                // APKRescourceUtil, which also stores the theme id and package name. The previous
                // bundle is replaced without release.
                switch (state) {
                    case 0:
                    // In states 0 and 1 the wizard opens, and the theme is applied in the same
                    // pass whether or not it was already current.
                    case 1:

                        Intent jumpIntent = new Intent(context, SetupWizardActivity.class);
                        jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(jumpIntent);

                        if(themeContext != null){
                            context.sendBroadcast(new Intent("com.emoji.input.gif.theme.keyboard.update.theme.action"));
                            ContentSwitcher.getInstance().clearCurrent();
                            KeyboardController.onThemeChanged();
                            ThemeResourceManager.getInstance().setThemeResources(new APKRescourceUtil(themeContext));
                        }
                        break;
                    case 3:
                        Toast.makeText(context, themeName + " Enable", Toast.LENGTH_SHORT).show();
                        Intent keyboardIntent = new Intent(context, MainActivity.class);
                        keyboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(keyboardIntent);

                        // For the same package as the current one, resources are rebuilt only when
                        // none are loaded. Re-enabling the active theme while its bundle is in
                        // memory changes nothing beyond the toast and activity.
                        if (packageName.equals(currentPackage)) {

                            if(themeContext != null && ThemeResourceManager.getInstance().getThemeResources() ==null){
                                context.sendBroadcast(new Intent("com.emoji.input.gif.theme.keyboard.update.theme.action"));
                                ContentSwitcher.getInstance().clearCurrent();
                                KeyboardController.onThemeChanged();
                                ThemeResourceManager.getInstance().setThemeResources(new APKRescourceUtil(themeContext));
                            }
                        }else{
                            // A different package always replaces the loaded bundle.
                            if(themeContext != null){
                                context.sendBroadcast(new Intent("com.emoji.input.gif.theme.keyboard.update.theme.action"));
                                ContentSwitcher.getInstance().clearCurrent();
                                KeyboardController.onThemeChanged();
                                ThemeResourceManager.getInstance().setThemeResources(new APKRescourceUtil(themeContext));
                            }
                        }

                        break;
                    default:
                        // Reached for state 4, current but not enabled, where nothing is changed.
                        DebugLog.log(TAG, "error current keyboard state not normal");
                        break;
                }

            }

        }else if("2".equals(themeType)){
            //恢复默认主题
            String packageName = intent.getStringExtra("themePackageName");
            // For themeType "2" the package only supplies the theme id to switch to; its resources
            // are never loaded. After clearThemeResources the image helpers fall back to their
            // default ids.
            if(packageName != null && packageName.startsWith("com.brinedor.keyboard")){
                int state = InputMethodStateHelper.getImeState();
                Context themeContext = ThemeUtils.createPackageContext(packageName);
                switch (state){
                    case 0:
                    case 1:

                        Intent jumpIntent = new Intent(context, SetupWizardActivity.class);
                        jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(jumpIntent);

                        if(themeContext != null){
                            // This fallback applies only when the lookup throws. The state 3
                            // branch below also keeps it when the lookup returns null.
                            String stringResByName = "16";
                            try{
                                stringResByName = ThemeUtils.getStringResByName(themeContext, "foto_theme_id");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            PreferenceHelper.setKeyboardLayout(stringResByName);
                            ContentSwitcher.getInstance().clearCurrent();
                            KeyboardController.onThemeChanged();
                            ThemeResourceManager.getInstance().clearThemeResources();
                            PreferenceHelper.setDiyBackgroundPath("");
                            // Here the update broadcast is sent last, after preferences and
                            // resources are cleared, whereas the apply branches send it first.
                            context.sendBroadcast(new Intent("com.emoji.input.gif.theme.keyboard.update.theme.action"));
                        }

                        break;
                    case 3:
                        Toast.makeText(context, themeName + " Enable", Toast.LENGTH_SHORT).show();
                        Intent keyboardIntent = new Intent(context, MainActivity.class);
                        keyboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(keyboardIntent);

                        // Compared with the package's id below, so a repeated request changes
                        // nothing. With a current layout of "16" and a package id of "16", only
                        // the toast and activity happen.
                        String currentTheme = PreferenceHelper.getKeyboardLayout();
                        if(themeContext != null) {
                            String stringResByName = "16";
                            try {
                                // A package without foto_theme_id gives null, not an exception: keep "16".
                                String themeId = ThemeUtils.getStringResByName(themeContext, "foto_theme_id");
                                if (themeId != null) stringResByName = themeId;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!stringResByName.equals(currentTheme)) {
                                PreferenceHelper.setKeyboardLayout(stringResByName);
                                ContentSwitcher.getInstance().clearCurrent();
                                KeyboardController.onThemeChanged();

                                // Clearing also blanks the stored package name. Any later
                                // themeType "1" request then counts as a different package and is
                                // applied.
                                ThemeResourceManager.getInstance().clearThemeResources();
                                PreferenceHelper.setDiyBackgroundPath("");
                                context.sendBroadcast(new Intent("com.emoji.input.gif.theme.keyboard.update.theme.action"));

                            }
                        }
                        break;
                    default:
                        DebugLog.log(TAG, "error current keyboard state not normal");
                        break;
                }
            }
        }
    }

}
