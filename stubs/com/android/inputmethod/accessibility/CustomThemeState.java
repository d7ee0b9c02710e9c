package com.android.inputmethod.accessibility;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/**
 * Stand-in for the AOSP engine's accessibility helper (AccessibilityUtils, not served):
 * isEnabled() tells whether touch exploration is on, asked of the system AccessibilityManager.
 */
public final class CustomThemeState {

    private static final CustomThemeState sInstance = new CustomThemeState();

    private AccessibilityManager mAccessibilityManager;

    private CustomThemeState() {
    }

    public static CustomThemeState getInstance() {
        return sInstance;
    }

    public static void init(final Context context) {
        sInstance.mAccessibilityManager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public boolean isEnabled() {
        return mAccessibilityManager != null && mAccessibilityManager.isEnabled()
                && mAccessibilityManager.isTouchExplorationEnabled();
    }
}
