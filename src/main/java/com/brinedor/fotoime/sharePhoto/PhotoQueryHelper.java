/*
 * Finds the newest image in the MediaStore through the application's content resolver and turns an
 * image file into a small rounded bitmap. queryLatestPhoto reads the single newest image row, asks
 * queryThumbnailPath for that id's thumbnail, and builds a PhotoInfo only when the image file
 * exists on disk. decodeSampledBitmap first reads only the bounds, picks a power-of-two sample
 * size with calculateInSampleSize, decodes, then stretches the result to the exact size in
 * scaleBitmap. roundCorners can then mask that bitmap into a rounded rectangle. The query methods
 * return null instead of throwing.
 */
package com.brinedor.fotoime.sharePhoto;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.brinedor.fotoime.FotoApplication;

import java.io.File;

public class PhotoQueryHelper {

    public static final String TAG = PhotoQueryHelper.class.getSimpleName();

    /**
     * Returns the DATA column of the thumbnail row whose IMAGE_ID matches. It returns null for an
     * empty id, a null cursor, no matching row or any exception.
     */
    public static String queryThumbnailPath(String imageID) {
        String thumbnailPath = null;
        if (TextUtils.isEmpty(imageID)) {
            return null;
        }

        try {
            ContentResolver resolver = FotoApplication.getInstance().getContentResolver();
            Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Thumbnails.IMAGE_ID + "=?", new String[]{imageID},
                    null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                do {
                    // Each pass overwrites the path, so when several thumbnails match, the last
                    // row's path is returned.
                    thumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            thumbnailPath = null;
        }

        return thumbnailPath;
    }

    /**
     * Sorting by DATE_ADDED descending with "limit 1" added to the sort clause asks the provider
     * for only the newest row. The result is null when there is no row, the path is empty, the
     * file is missing, or anything throws.
     */
    public static PhotoInfo queryLatestPhoto() {
        PhotoInfo photo = null;

        try {
            ContentResolver resolver = FotoApplication.getInstance().getContentResolver();
            Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DATE_ADDED}, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1");
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                String dateAdded = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED));
                // The cursor is closed here, before the nested thumbnail query. The else branch
                // closes it when there is no row.
                cursor.close();

                String thumbnailPath = queryThumbnailPath(id);

                // A missing file discards the whole row even if a thumbnail path was found.
                if (TextUtils.isEmpty(path) || !(new File(path)).exists()) {
                    Log.i(TAG, "file not exist!");
                } else {
                    photo = new PhotoInfo();
                    // Non-numeric id or date text makes parseLong throw; the catch below turns
                    // that into a null result.
                    photo.id = Long.parseLong(id);
                    photo.dateAdded = Long.parseLong(dateAdded);
                    photo.path = path;
                    photo.thumbnailPath = thumbnailPath;
                }
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            photo = null;
        }

        return photo;
    }

    /**
     * Draws an opaque rounded rectangle on a transparent ARGB_8888 canvas, then draws the source
     * with SRC_IN. Only source pixels inside the rectangle survive, and the corners stay
     * transparent. The input is not recycled. A null or recycled input gives null.
     */
    public static Bitmap roundCorners(Bitmap bitmap, int radius) {
        Bitmap output = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (output != null) {
                final Canvas canvas = new Canvas(output);

                final Paint paint = new Paint();
                final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                final RectF rectF = new RectF(rect);

                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setFilterBitmap(true);
                // Clearing to zero alpha is what leaves the corners outside the rounded rectangle
                // transparent.
                canvas.drawARGB(0, 0, 0, 0);
                // Only this colour's alpha matters, because SRC_IN keeps the source colours
                // wherever the destination is opaque.
                paint.setColor(Color.parseColor("#ffffff"));
                canvas.drawRoundRect(rectF, radius, radius, paint);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, rect, rect, paint);
            }
        }

        return output;
    }

    public static Bitmap decodeSampledBitmap(String path, final int destWidth, final int destHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, destWidth, destHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // If decoding fails, result is null; createScaledBitmap then throws inside scaleBitmap,
        // which catches it and returns null.
        final Bitmap result = BitmapFactory.decodeFile(path, options);

        return scaleBitmap(result, destWidth, destHeight);
    }

    /**
     * Stretches src to exactly width by height without filtering, so the aspect ratio is not kept.
     * src is recycled when a new bitmap was made, so callers must not use it afterwards. The
     * identity check covers createScaledBitmap handing back the same instance.
     */
    private static Bitmap scaleBitmap(final Bitmap src, final int width, final int height) {
        Bitmap dest = null;

        try {
            dest = Bitmap.createScaledBitmap(src, width, height, false);
            if (src != dest && src != null) {
                src.recycle();
            }
        } catch (Exception ignored) {
        }

        return dest;
    }

    /**
     * Doubles the sample size while both half-dimensions, divided by it, stay above the target.
     * For a 4000x3000 image and a 210x360 target: halves are 2000 and 1500, giving 1 then 2 then 4
     * then 8, and it stops when 1500/8=187 is not above 360. That returns 8, which decodes to
     * about 500x375, still larger than the target.
     */
    private static int calculateInSampleSize(final BitmapFactory.Options options, final int destWidth, final int destHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image that already fits within both target dimensions keeps a sample size of 1.
        if (height > destHeight || width > destWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > destHeight && (halfWidth / inSampleSize) > destWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
