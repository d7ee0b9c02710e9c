package com.brinedor.fotoime.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * EXIF rotation of a photo file and turning a bitmap by it.
 */
public class BitmapUtils {

    /**
     * The clockwise rotation in degrees the photo's EXIF orientation asks for; 0 when none or
     * the file can't be read.
     */
    public static int getImageRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                // Only the pure rotations map to degrees; mirrored orientations and unknown values
                // give 0.
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // With filtering on, turned pixels are smoothed. A 90 or 270 turn swaps width and height,
        // so a 400x300 bitmap comes back 300x400.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can hand back the source itself, for example for 0 degrees; that one must
        // not be recycled.
        if (rotated != bitmap) {
            // After this the caller may use only the returned bitmap, never the one passed in.
            bitmap.recycle();
        }
        return rotated;
    }
}
