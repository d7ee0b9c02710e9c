/*
 * Loads drawables, colors and strings by resource name from the package that its Context belongs
 * to, so a Context for a theme package yields that package's assets. The constructor loads every
 * name in RESOURCE_NAMES at once into a parallel drawables array, and callers read it by position
 * through getDrawable. The other lookups, including the key-feedback StateListDrawable, resolve
 * their names when called. A missing name or a failed lookup comes back as null or 0 rather than
 * an exception. After release the lookups give null or 0, and getThemeId gives an empty string.
 */
package com.brinedor.fotoime.theme.apk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.emoji.input.gif.theme.keyboard.R;

public class APKRescourceUtil {
    /**
     * A name's position here is the index callers pass to getDrawable, so inserting or reordering
     * names shifts every later index. With 40 names, index 0 ("btn_keyboard_key") through index 39
     * ("index_foto_back_icon") are valid.
     */
    private static final String[] RESOURCE_NAMES = {
            "btn_keyboard_key",
            "btn_keyboard_key_functional",
            "btn_keyboard_key_popup",
            "btn_keyboard_key_space",
            "keyboard_popup_panel_background",

            "foto_close_keyboard",
            "foto_delete_icon",
            "foto_enter_icon",
            "foto_shift_off_icon",
            "foto_shift_on_icon",

            "foto_theme_background",
            "foto_more_bg_icon",
            "foto_line_vertical",
            "foto_smile_on_icon",
            "foto_smile_off_icon",

            "foto_facekeyboard_off_face",
            "foto_facekeyboard_on_face",
            "foto_heart_on_icon",
            "foto_heart_off_icon",
            "foto_pic_normal_on_icon",

            "foto_pic_normal_off_icon",
            "foto_ads_icon",
            "foto_ads_normal_icon",
            "fun_line_vertical",
            "close_candidate_icon",

            "foto_background_tab",
            "foto_language_switch_key",
            "sym_keyboard_zwnj",
            "sym_keyboard_zwj",
            "sym_keyboard_search",
            "sym_keyboard_smiley",
            "sym_keyboard_tab",


            "setting_index_theme",
            "setting_index_language",
            "setting_index_rate_us",
            "setting_index_setting",
            "setting_index_theme_back",

            "index_foto_editor_on_icon",
            "index_foto_editor_off_icon",
            "index_foto_back_icon",
    };

    private Context context;
    /**
     * Sized to match RESOURCE_NAMES. An entry stays null when its name is absent from the package
     * or its loading failed.
     */
    protected Drawable[] drawables = new Drawable[RESOURCE_NAMES.length];

    public APKRescourceUtil(Context context) {
        this.context = context;
        loadDrawables();
    }

    public void loadDrawables() {
        for (int i = 0; i < RESOURCE_NAMES.length; i++) {
            drawables[i] = loadDrawable(RESOURCE_NAMES[i]);
        }
    }

    /**
     * getIdentifier returns 0 for an unknown name, which leaves the result null. Exceptions and
     * OutOfMemoryError are caught and printed, so a failed or oversized image also yields null
     * instead of crashing the caller.
     */
    public Drawable loadDrawable(String resourceName) {
        if (context == null || resourceName == null)
            return null;

        Drawable d = null;
        try {
            PackageManager pm = context.getPackageManager();
            Resources res = pm.getResourcesForApplication(context.getPackageName());
            int id = res.getIdentifier(resourceName, "drawable", context.getPackageName());
            if (id != 0)
                d = res.getDrawable(id);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Uses the same lookup as loadDrawable but for the color type. It returns 0 both for a missing
     * name and on failure, which is also the value of fully transparent black.
     */
    public int getColor(String resourceName) {
        if (context == null || resourceName == null) {
            return 0;
        }
        int color = 0;
        try {
            PackageManager pm = context.getPackageManager();
            Resources res = pm.getResourcesForApplication(context.getPackageName());
            int id = res.getIdentifier(resourceName, "color", context.getPackageName());
            if (id != 0) {
                color = res.getColor(id);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Reads the preloaded array with a bounds check, so index 40 or -1 returns null rather than
     * throwing.
     */
    public Drawable getDrawable(int index) {
        if (index < 0 || index >= RESOURCE_NAMES.length)
            return null;

        return drawables[index];
    }

    /**
     * Built once per instance on the first request and reused afterwards, even when none of its
     * drawables were found.
     */
    private StateListDrawable keyFeedbackDrawable;

    /**
     * StateListDrawable uses the first state set that the view's state fully contains. That is why
     * each edge's has-morekeys variant is added before the plain edge, and the empty set, which
     * matches anything, comes last as the default. A pair is added only when both of its drawables
     * exist; if none are found, an empty drawable is cached. Once release has run this returns
     * null, even if a drawable was cached.
     */
    public StateListDrawable getKeyFeedbackDrawable() {
        if (context == null) {
            return null;
        }
        if (keyFeedbackDrawable != null) {
            return keyFeedbackDrawable;
        }
        keyFeedbackDrawable = new StateListDrawable();

        Drawable sLeft = loadDrawable("keyboard_key_feedback_left_background");
        Drawable sLeftMore = loadDrawable("keyboard_key_feedback_left_more_background");
        Drawable sRightMore = loadDrawable("keyboard_key_feedback_right_more_background");
        Drawable sRight = loadDrawable("keyboard_key_feedback_right_background");

        Drawable sCenter = loadDrawable("keyboard_key_feedback_background");
        Drawable sMore = loadDrawable("keyboard_key_feedback_more_background");
        if (sLeft != null && sLeftMore != null) {
            keyFeedbackDrawable.addState(new int[] {
                    R.attr.state_left_edge, R.attr.state_has_morekeys
            }, sLeftMore);
            keyFeedbackDrawable.addState(new int[] {
                    R.attr.state_left_edge
            }, sLeft);
        }
        if (sRightMore != null && sRight != null) {
            keyFeedbackDrawable.addState(new int[] {
                    R.attr.state_right_edge, R.attr.state_has_morekeys
            }, sRightMore);
            keyFeedbackDrawable.addState(new int[] {
                    R.attr.state_right_edge
            }, sRight);
        }

        if (sMore != null && sCenter != null) {
            keyFeedbackDrawable.addState(new int[] {
                    R.attr.state_has_morekeys
            }, sMore);
            keyFeedbackDrawable.addState(new int[] {},
                    sCenter);
        }
        return keyFeedbackDrawable;
    }

    public String getPackageName() {
        if (context == null) {
            return null;
        }
        return context.getPackageName();
    }

    /**
     * Uses the same name lookup for strings, but unlike the drawable and color lookups it does not
     * catch OutOfMemoryError.
     */
    public String getString(String resourceName) {
        if (context == null || resourceName == null) {
            return null;
        }
        String str = null;
        try {
            PackageManager pm = context.getPackageManager();
            Resources res = pm.getResourcesForApplication(context.getPackageName());
            int id = res.getIdentifier(resourceName, "string", context.getPackageName());
            if (id != 0) {
                str = res.getString(id);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    public String getAppName() {
        return getString("app_name");
    }

    public Drawable getThemePreviewIcon() {
        return loadDrawable("theme_preview_icon");
    }

    /**
     * Gives an empty string, never null, when the package has no foto_theme_id string or no
     * Context is held.
     */
    public String getThemeId() {
        String stringResByName = getString("foto_theme_id");
        return stringResByName == null ? "" : stringResByName;
    }

    /**
     * Only drops references. With the Context gone, later lookups return null or 0, including
     * getKeyFeedbackDrawable.
     */
    public void release() {
        for (int i = 0; i < drawables.length; i++)
            drawables[i] = null;
        context = null;
    }
}
