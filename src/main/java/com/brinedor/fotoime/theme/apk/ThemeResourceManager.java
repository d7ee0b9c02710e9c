/*
 * Holds the single APKRescourceUtil for the active theme package, plus static helpers that read
 * from it. Installing a bundle through setThemeResources also stores its theme id and package name
 * in PreferenceHelper and clears the DIY background path. clearThemeResources releases the bundle
 * and blanks the stored package name. The image helpers fall back to the app's own resource id
 * whenever no theme is loaded or the theme lacks the requested drawable.
 */
package com.brinedor.fotoime.theme.apk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.utils.PreferenceHelper;

public class ThemeResourceManager {
    /**
     * The instance is created when getInstance first touches this holder class, and class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        public static final ThemeResourceManager INSTANCE = new ThemeResourceManager();
    }

    public static ThemeResourceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private APKRescourceUtil themeResources = null;


    public APKRescourceUtil getThemeResources() {
        return themeResources;
    }

    /**
     * The field must be assigned first, because the id lookup below reads it back through
     * getInstance(). Passing null only clears the field; it neither releases the old bundle nor
     * touches preferences. A package lacking foto_theme_id stores an empty layout id, since
     * getThemeId gives "". The id "16" is used only if the lookup throws.
     */
    public void setThemeResources(APKRescourceUtil resources){
        themeResources = resources;
        if(resources != null){
            String themeId ;
            try{
                themeId = getInstance().getThemeResources().getThemeId();
            }catch (Exception e){
                themeId = "16";
                e.printStackTrace();
            }
            PreferenceHelper.setKeyboardLayout(themeId);
            PreferenceHelper.setCurrentThemePackageName(resources.getPackageName());
            PreferenceHelper.setDiyBackgroundPath("");
        }
    }

    /** Loads the installed theme package's resources, unless some are loaded already. */
    public void loadThemeResources(String packageName) {
        if (themeResources == null) {
            Context themeContext = ThemeUtils.createPackageContext(packageName);
            // With no context returned, themeResources stays null, so a later call can try again.
            if (themeContext != null) {
                setThemeResources(new APKRescourceUtil(themeContext));
            }
        }
    }

    /**
     * Releases the bundle before dropping the reference. The stored package name is blanked even
     * when nothing was loaded.
     */
    public void clearThemeResources(){
        if(themeResources != null){
            themeResources.release();
            themeResources = null;
        }
        PreferenceHelper.setCurrentThemePackageName("");
    }

    /**
     * id is a position in APKRescourceUtil's name list, not an Android resource id.
     */
    public static Drawable getDrawable(int id) {
        APKRescourceUtil util = getInstance().getThemeResources();
        return util == null? null :util.getDrawable(id);
    }

    public static StateListDrawable getStateDrawable() {
        APKRescourceUtil util = getInstance().getThemeResources();
        return util == null ? null : util.getKeyFeedbackDrawable();
    }

    /**
     * defaultId is an app resource, shown when no theme is loaded or the theme has nothing at
     * position drawableId.
     */
    public static void setButtonImage(ImageButton button, int defaultId,
                                      int drawableId) {
        Drawable drawable = getDrawable(drawableId);
        if(drawable == null)
            button.setImageResource(defaultId);
        else
            button.setImageDrawable(drawable);
    }

    public static void setButtonImage(ImageButton button,
                                      int defaultId, Drawable drawable) {
        if(drawable == null)
            button.setImageResource(defaultId);
        else
            button.setImageDrawable(drawable);
    }

    public static void setImageViewImage(ImageView imageView, int defaultId,
                                         int drawableId) {
        Drawable drawable = getDrawable(drawableId);
        if(drawable == null)
            imageView.setImageResource(defaultId);
        else
            imageView.setImageDrawable(drawable);
    }

    public static void setImageViewImage(ImageView imageView, int defaultId,
                                         Drawable drawable) {
        if(drawable == null)
            imageView.setImageResource(defaultId);
        else
            imageView.setImageDrawable(drawable);
    }

    public static Drawable getDrawableByName(String name){
        APKRescourceUtil util = getInstance().getThemeResources();
        return util == null? null : util.loadDrawable(name);
    }

    /**
     * Returns 0 when no theme is loaded, the same result APKRescourceUtil.getColor gives for a
     * missing name.
     */
    public static int getColor(String colorName){
        APKRescourceUtil util = getInstance().getThemeResources();
        return util == null? 0 : util.getColor(colorName);
    }
}
