/*
 * Keeps a process-wide list of theme package names without duplicates, updating it from
 * package-added and package-removed actions. When the removed package is the active theme, the
 * loaded theme bundle is dropped and the keyboard layout is reset.
 */
package com.brinedor.fotoime.theme.apk;

import android.content.Intent;
import android.text.TextUtils;

import com.brinedor.fotoime.utils.PreferenceHelper;

import java.util.ArrayList;

public class ThemePackageTracker {
    private static ThemePackageTracker instance = null;

    private ArrayList<String> packageNames = new ArrayList<String>();

    public static ThemePackageTracker getInstance() {
        if (instance == null)
            instance = new ThemePackageTracker();
        return instance;
    }

    public void onPackageChanged(String action, String packageName) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            if (packageName != null && packageName.startsWith("com.brinedor.keyboard")
                    && !packageNames.contains(packageName)) {
                packageNames.add(packageName);
            }
        }

        // Removal from the list runs without the prefix check; a null or unknown name has no
        // effect. If the removed package is the current theme, the loaded bundle is dropped
        // without release and the layout becomes "16", the same fallback id ThemeResourceManager
        // uses.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            packageNames.remove(packageName);
            if (packageName != null && packageName.startsWith("com.brinedor.keyboard")) {
                String currentPackage = PreferenceHelper.getCurrentThemePackageName();
                if (packageName.equals(currentPackage)) {
                    ThemeResourceManager.getInstance().setThemeResources(null);
                    PreferenceHelper.setKeyboardLayout("16");
                }
            }
        }
    }

    /**
     * Unlike onPackageChanged, this accepts any non-empty name without checking the prefix.
     */
    public void addPackage(String packageName) {
        if (!TextUtils.isEmpty(packageName) && !packageNames.contains(packageName)) {
            packageNames.add(packageName);
        }
    }
}
