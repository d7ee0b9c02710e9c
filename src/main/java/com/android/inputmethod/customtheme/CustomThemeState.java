package com.android.inputmethod.customtheme;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * State of the DIY photo theme editor shared between its steps (camera, crop, preview, save):
 * the cropped picture, the measured screen width (-1 until measured), the camera photo's uri and
 * whether a new picture has been chosen.
 */
public class CustomThemeState {

    /**
     * Static, so it lasts only as long as the process; it is null until a crop is made and after
     * load() finds it recycled.
     */
    public static Bitmap croppedBitmap = null;

    /**
     * Check for -1 before sizing anything with it.
     */
    public static int screenWidth = -1;

    public static Uri photoUri = null;

    public static boolean backgroundUpdated = false;

    /**
     * Drops a cropped picture that has been recycled meanwhile, so it is not drawn.
     */
    public static void load() {
        // A recycled bitmap can no longer be drawn, so it is dropped here.
        if (croppedBitmap != null && croppedBitmap.isRecycled()) {
            croppedBitmap = null;
        }
    }
}
