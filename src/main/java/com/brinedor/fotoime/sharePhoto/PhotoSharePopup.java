/*
 * Offers a photo added moments ago as a small thumbnail popup above an anchor view, and passes it
 * to a listener when tapped. The constructor builds the popup and its image view first.
 * LoadPhotoTask then calls findRecentPhoto, decodes and rounds a 70x120 dp thumbnail, records the
 * path in preferences, and messages PopupShowHandler. That handler runs on the main looper, sets
 * the image, shows the popup and dismisses it after 5000 ms. The task writes selectedPhoto and
 * thumbnailBitmap, which the handler and the click listener read.
 */
package com.brinedor.fotoime.sharePhoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.fotoime.utils.DeviceAppUtils;
import com.brinedor.fotoime.utils.PreferenceHelper;

public class PhotoSharePopup {

    public static final String TAG = PhotoSharePopup.class.getSimpleName();

    private Context context;

    private PopupWindow popupWindow;
    private View anchorView;
    private View popupContentView;

    private OnPhotoSelectedListener listener;

    private Bitmap thumbnailBitmap;

    private PhotoInfo selectedPhoto;

    private ImageView thumbnailView = null;

    public interface OnPhotoSelectedListener {
        void onPhotoSelected(PhotoInfo photo);
    }

    /**
     * Sends message 0 only when a recent photo was found and its thumbnail decoded. Any failure
     * leaves the popup hidden.
     */
    public class LoadPhotoTask implements Runnable {
        final Handler handler;
        final PhotoSharePopup sharePopup;

        public LoadPhotoTask(PhotoSharePopup sharePopup, Handler handler) {
            this.sharePopup = sharePopup;
            this.handler = handler;
        }

        @Override
        public void run() {
            boolean success = true;

            PhotoInfo photoInfo = findRecentPhoto();
            if (photoInfo == null) {
                success = false;
            } else {
                sharePopup.selectedPhoto = photoInfo;

                // At density 3.0 this asks for a 210x360 px thumbnail with 12 px corners.
                int width = (int) dpToPx(70);
                int height = (int) dpToPx(120);
                int radius = (int) dpToPx(4);

                try {
                    Bitmap src = PhotoQueryHelper.decodeSampledBitmap(photoInfo.path, width, height);
                    if (src != null) {
                        thumbnailBitmap = PhotoQueryHelper.roundCorners(src, radius);

                        // Storing the path makes the next findRecentPhoto call reject this same
                        // photo.
                        PreferenceHelper.setRecentShowPicturePath(photoInfo.path);
                    } else {
                        success = false;
                    }
                } catch (Exception ignored) {
                    success = false;
                }
            }

            if (success) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Bound to the main looper, so the view work below runs on the UI thread whatever thread sent
     * the message.
     */
    public class PopupShowHandler extends Handler {

        PhotoSharePopup sharePopup;

        public PopupShowHandler(PhotoSharePopup sharePopup) {
            super(Looper.getMainLooper());
            this.sharePopup = sharePopup;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // If any piece is missing, the message is dropped silently.
                if (sharePopup.selectedPhoto == null || thumbnailView == null || thumbnailBitmap == null || popupWindow == null
                        || anchorView == null) {
                    return;
                }

                sharePopup.thumbnailView.setImageBitmap(thumbnailBitmap);

                int location[] = new int[2];
                sharePopup.anchorView.getLocationOnScreen(location);

                // NO_GRAVITY makes x and y screen offsets from the top left. x is a fixed 68 dp,
                // and y is 142 dp above the anchor's top. Example: an anchor top at 1500 px at
                // density 3.0 gives y = 1500 - 426 = 1074.
                sharePopup.popupWindow.showAtLocation(sharePopup.anchorView, Gravity.NO_GRAVITY, (int) dpToPx(68), location[1] - (int) dpToPx(142));

                // Auto-dismiss is posted on this same main-looper handler, 5000 ms after showing.
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (sharePopup.popupWindow != null) {
                                sharePopup.popupWindow.dismiss();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }, 5000);
            } catch (Exception ignored) {
            }

        }

    }

    /**
     * The popup is created focusable and then set non-focusable. The transparent background and
     * outside-touchable flag let a tap outside close it.
     */
    public PhotoSharePopup(Context context, View anchorView, final OnPhotoSelectedListener listener) {
        this.context = context;
        this.listener = listener;

        this.anchorView = anchorView;

        popupContentView = View.inflate(context, R.layout.foto_thumails_send_photo, null);
        thumbnailView = (ImageView) popupContentView.findViewById(R.id.foto_send_thumbnail);
        popupWindow = new PopupWindow(popupContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupContentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap forwards the photo only once one is loaded, but it always dismisses the
                // popup.
                if (listener != null && selectedPhoto != null) {
                    listener.onPhotoSelected(selectedPhoto);
                }

                popupWindow.dismiss();
            }
        });
    }

    /**
     * Converts with the current display density; for example, 70 dp at density 3.0 gives 210 px.
     */
    final float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the newest photo only when getElapsedSeconds on its dateAdded gives at most 30 and
     * its path differs from the last one shown. Otherwise it returns null. Synchronized, so
     * concurrent tasks run the check one at a time.
     */
    public final synchronized PhotoInfo findRecentPhoto() {
        PhotoInfo photo = PhotoQueryHelper.queryLatestPhoto();

        if (photo == null) {
            return null;
        }

        long elapsed = DeviceAppUtils.getElapsedSeconds(photo.dateAdded);
        if (elapsed <= 30) {
            if (!PreferenceHelper.getRecentShowPicturePath().equals(photo.path)) {
                return photo;
            } else {
                return null;
            }
        }

        return null;
    }
}
