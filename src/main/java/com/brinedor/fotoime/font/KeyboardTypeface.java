/*
 * Holds the one Typeface the keyboard draws with, set either from a file by loadFontFile or
 * directly by setTypeface. If the typeface is null, getTypeface tries once per call to rebuild it
 * from the path saved through PreferenceHelper. It returns null when nothing is set and no path is
 * saved.
 */
package com.brinedor.fotoime.font;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.brinedor.fotoime.utils.PreferenceHelper;

public class KeyboardTypeface {
    private static KeyboardTypeface instance;
    private Typeface typeface = null;
    private String fontPath;

    private KeyboardTypeface() {

    }

    public static KeyboardTypeface getInstance() {
        if (instance == null) {
            instance = new KeyboardTypeface();
        }
        return instance;
    }

    public void loadFontFile(String path) {
        // An empty path is ignored and the current typeface is kept, so switching back to the
        // default font must go through setTypeface.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        fontPath = path;
        try {
            typeface = Typeface.createFromFile(path);
        } catch (Exception e) {
            // A file that cannot be loaded leaves the typeface null, so the next getTypeface call
            // falls back to the saved path.
            typeface = null;
        }
    }

    public void setTypeface(Typeface typeface) {
        try {
            this.typeface = typeface;
        } catch (Exception e) {
            this.typeface = null;
        }
    }

    public Typeface getTypeface(){
        if (typeface == null){
            String path = PreferenceHelper.getFontStylePath();
            if (!TextUtils.isEmpty(path)){
                try {
                    typeface = Typeface.createFromFile(path);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return typeface;
    }
}
