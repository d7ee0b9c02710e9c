/*
 * Shows a keyboard panel with a grid of emoji images whose URLs come from the asset
 * new_emoji.json, plus backspace and back-to-keyboard buttons. The constructor inflates the layout
 * and applies themed backgrounds and icons; about 50 ms later loadEmojiList fills the adapter.
 * Tapping a cell calls shareImageUrl. That method either hands the URL as text to the listener, or
 * copies the image from the Fresco disk cache into a share folder and sends it by ACTION_SEND,
 * prefetching and retrying when it is not cached yet. The listener and the image-capable package
 * list are static, shared by every instance and the static share methods.
 */
package com.brinedor.fotoime.ui.stickers;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.emoji.input.gif.theme.keyboard.R;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.brinedor.fotoime.AppStyles;
import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.theme.apk.ThemeResourceManager;
import com.brinedor.fotoime.ui.gif.GifItem;
import com.brinedor.fotoime.ui.picture.AssetTextReader;
import com.brinedor.fotoime.utils.AppConfig;
import com.brinedor.fotoime.utils.DebugLog;
import com.brinedor.fotoime.utils.DeviceAppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewEmojiView extends LinearLayout {

    /**
     * Shared by every instance and read by the static share code; the last setEventListener call
     * wins for all panels, and while it is null, taps and backspace presses do nothing.
     */
    private static EmojiEventListener eventListener;
    private GridView gridView;
    private View rootView;
    private List<GifItem> items;
    private EmojiAdapter adapter;
    /**
     * Set by the long-click handler and cleared on release; repeatRunnable checks it, so a run
     * already queued stops itself once the finger lifts.
     */
    private boolean longPressing;
    /**
     * Field initializers run after the superclass constructor, so getContext() is already set
     * here; this handler runs the backspace repeat on the main thread.
     */
    private Handler handler = new Handler(getContext().getMainLooper());
    private ImageButton backSpaceButton;
    private ImageButton backKeyboardButton;
    /**
     * Filled from a resource array by loadEmojiList before the adapter receives any items, so a
     * grid tap always finds it set.
     */
    private static List<String> sharedPackagePics;

    private View.OnClickListener backSpaceClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (eventListener != null) {
                eventListener.onBackSpace();
            }
        }
    };
    /**
     * Returning true keeps the click listener from also firing on release; the touch listener
     * still sees the later UP/CANCEL that stops the repeat.
     */
    private View.OnLongClickListener backSpaceLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (eventListener != null) {
                longPressing = true;
                // Posting rather than calling lets the first repeat run on the next main-loop
                // pass, after which the runnable reschedules itself.
                handler.post(repeatRunnable);
            }
            return true;
        }
    };
    private View.OnTouchListener backSpaceTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // Only a release that ends a long press stops the repeat; returning false below leaves
            // click and long-click detection to the button.
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && longPressing) {
                longPressing = false;
                handler.removeCallbacks(repeatRunnable);
            }
            return false;
        }
    };
    private Runnable repeatRunnable = new Runnable() {

        @Override
        public void run() {
            if (longPressing) {
                eventListener.onBackSpace();
                // Repeats every 50 ms while held: keeping the finger down one second after the
                // long press fires sends about 20 backspaces.
                handler.postDelayed(this, 50);
            }
        }
    };

    public static final String TAG = NewEmojiView.class.getSimpleName();

    public NewEmojiView(Context context) {
        this(context, null);
    }

    public NewEmojiView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.funArtEmojiViewStyle);
    }

    /**
     * Style indices 0 to 5 follow the order of AppStyles.Styleable.FuncationArtEmoji;
     * each falls back to the given default when the theme lacks it.
     */
    public NewEmojiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The views must exist before the styling below sets their backgrounds and icons.
        initViews();

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                AppStyles.Styleable.FuncationArtEmoji, defStyle,
                R.style.FuncationArtEmoji);

        int backKeyboardIconId = typedArray
                .getResourceId(
                        0,
                        R.drawable.foto_keyboard_icon_white);

        int deleteIconId = typedArray.getResourceId(
                4,
                R.drawable.foto_sym_keyboard_delete_holo);

        int tabBgId = typedArray.getResourceId(
                3,
                R.drawable.foto_background_tab);

        typedArray.getResourceId(
                5,
                R.drawable.foto_line_cross_spec);

        // The default here is a color value, not a resource id; it serves as a marker that is
        // tested below.
        int backgroundId = typedArray
                .getResourceId(
                        1,
                        getResources().getColor(R.color.emoji_background));

        int backgroundColor = typedArray
                .getColor(
                        2,
                        getResources().getColor(R.color.emoji_background));

        typedArray.recycle();

        // If index 1 resolved to something other than the marker, the theme gave a background
        // resource; otherwise the color from index 2 is painted, and that color itself defaults to
        // the same emoji background color.
        if (backgroundId != getResources().getColor(R.color.emoji_background)) {
            rootView.setBackgroundResource(backgroundId);
        } else {
            rootView.setBackgroundColor(backgroundColor);
        }

        backSpaceButton.setBackgroundResource(tabBgId);
        backKeyboardButton.setBackgroundResource(tabBgId);

        // A drawable supplied by the active theme takes priority over the styled icon; the same
        // rule applies to the delete icon below.
        Drawable backDrawable = ThemeResourceManager.getDrawableByName("back_keyboard_icon");
        if (backDrawable != null) {
            backKeyboardButton.setImageDrawable(backDrawable);
        } else {
            backKeyboardButton.setImageResource(backKeyboardIconId);
        }
        Drawable backSpaceDrawable = ThemeResourceManager
                .getDrawable(6);

        if (backSpaceDrawable != null) {
            backSpaceButton.setImageDrawable(backSpaceDrawable);
        } else {
            backSpaceButton.setImageResource(deleteIconId);
        }

    }

    /**
     * Writes the static field, so it replaces the listener for every NewEmojiView, not just this
     * one.
     */
    public void setEventListener(EmojiEventListener eventListener) {
        NewEmojiView.eventListener = eventListener;
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout's children here and returns this
        // view, so rootView is the panel itself.
        rootView = inflate(getContext(), R.layout.foto_new_emoji_layout, this);
        // An empty listener makes the panel clickable, so touches on blank areas are consumed here
        // rather than passing through.
        rootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        gridView = (GridView) rootView.findViewById(R.id.foto_new_emoji_gridview);
        backSpaceButton = (ImageButton) rootView
                .findViewById(R.id.foto_new_emoji_back_space);
        backKeyboardButton = (ImageButton) rootView
                .findViewById(R.id.foto_new_emoji_back_keyboard);

        // Deferring the asset read and JSON parse lets the constructor return first; until it
        // runs, the grid is empty and the back-keyboard button has no listener.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                loadEmojiList();
            }
        }, 50);
        backSpaceButton.setOnClickListener(backSpaceClickListener);
        backSpaceButton.setOnLongClickListener(backSpaceLongClickListener);
        backSpaceButton.setOnTouchListener(backSpaceTouchListener);

    }

    /**
     * Builds an empty adapter and wires the back-keyboard button, then parses new_emoji.json: a
     * JSON array whose first object holds a "urls" array of strings, each becoming a GifItem with
     * an empty first argument.
     */
    private void loadEmojiList() {
        String[] sharedPackPics = getResources().getStringArray(R.array.emoji_shared_packages_pic_file);
        sharedPackagePics = Arrays.asList(sharedPackPics);

        items = new ArrayList<GifItem>();
        adapter = new EmojiAdapter(items, getContext());
        gridView.setAdapter(adapter);
        backKeyboardButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onBackKeyboardClick();
                }
            }
        });

        String jsonconfig = AssetTextReader.readAsset(getContext(),
                "new_emoji.json");
        try {
            JSONArray array = new JSONArray(jsonconfig);
            // Only the first object is read; an empty array or a missing "urls" key throws
            // JSONException, which is caught below, and the grid stays empty.
            JSONObject object = (JSONObject) array.get(0);
            JSONArray picArray = object.getJSONArray("urls");
            List<GifItem> itemList = new ArrayList<GifItem>();
            for (int i = 0; i < picArray.length(); i++) {
                String url = (String) picArray.get(i);
                GifItem item = new GifItem("", url);
                itemList.add(item);
            }
            adapter.setItems(itemList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    static class EmojiViewHolder {

        SimpleDraweeView imageView;

    }

    /**
     * Holds the item list by reference; setItems swaps the list and notifies the grid to rebind.
     */
    public static class EmojiAdapter extends BaseAdapter {

        private List<GifItem> items;
        private Context context;

        public EmojiAdapter(List<GifItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        public void setItems(List<GifItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh cell is inflated only when the grid has none to recycle; its holder rides on
            // the view tag, so rebinding skips findViewById.
            if (convertView == null) {
                convertView = inflate(context, R.layout.foto_new_emoji_item, null);
                EmojiViewHolder tag = new EmojiViewHolder();
                tag.imageView = (SimpleDraweeView) convertView
                        .findViewById(R.id.foto_new_emoji_draweeview);
                convertView.setTag(tag);
            }
            final EmojiViewHolder viewHolder = (EmojiViewHolder) convertView.getTag();
            final String url = ((GifItem) getItem(position)).getUrl();

            viewHolder.imageView.setImageURI(Uri.parse(url));

            // Reset on every bind, so a recycled cell shares its current URL, not the one it
            // showed before.
            viewHolder.imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    shareImageUrl(context, url);
                }
            });
            return convertView;
        }
    }

    /**
     * 清除分享图片的缓存
     */
    public static void trimShareCache(Context context) {
        String filePath = context.getExternalFilesDir(null).getAbsolutePath() + "/share/pic";
        File file = new File(filePath);
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // Cleans only past 30 entries, and then deletes all of them: 31 files empties the
                // folder, while 30 leaves it untouched.
                if (files.length > 30) {
                    for (File child : files) {
                        child.delete();
                    }
                }
            }
        }
    }

    /**
     * 目标应用不支持图片时插入图片地址；否则把缓存图片复制到分享文件夹（文件名取缓存文件名，后缀改为 .png）后发送给目标应用
     */
    protected static void shareImageUrl(final Context context, final String url) {
        // When the target package is not in the image-capable list, the URL goes to the listener
        // as text, padded with a space on each side.
        if (!sharedPackagePics.contains(AppConfig.sharePackage)) {
            if (eventListener != null) {
                eventListener.onEmojiSelected(" " + url + " ");
            }
            return;
        }
        // The encoded-image key with no caller context matches the key the prefetch callback
        // checks, so both look up the same cache entry.
        ImageRequest imageRequest = ImageRequest.fromUri(url);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(
                imageRequest, null);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache()
                .getResource(cacheKey);
        // Not on disk yet: prefetchAndShare downloads it and calls this method again.
        if (resource == null) {
            prefetchAndShare(context, url, imageRequest);

        } else {
            // The cast assumes a file-backed entry, which gives the cached file to copy.
            File cacheFile = ((FileBinaryResource) resource).getFile();

            String sourceName = cacheFile.getName();

            // Strips the extension and adds .png: a cache file abc.dat yields abc.png, so the same
            // image always maps to the same target name.
            String fileNamePre = sourceName.substring(0, sourceName.lastIndexOf("."));

            String fileName = fileNamePre + ".png";
            // Without mounted external storage or a context, nothing is shared and no message is
            // shown.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED) || context == null) {
                return;
            }

            File targetFile = null;
            try {
                // The external cache directory is preferred; the external files directory is the
                // fallback, and only there is the share folder trimmed first.
                if (context.getExternalCacheDir() != null
                        && context.getExternalCacheDir().getAbsolutePath() != null) {
                    String dirPath = context.getExternalCacheDir().getAbsolutePath() + "/share/pic/";
                    targetFile = new File(dirPath, fileName);
                } else if (context.getExternalFilesDir(null) != null
                        && context.getExternalFilesDir(null).getAbsolutePath() != null) {
                    trimShareCache(context);
                    String dirPath = context.getExternalFilesDir(null).getAbsolutePath() + "/share/pic/";
                    targetFile = new File(dirPath, fileName);
                }
            } catch (Throwable e) {
                // Any error while resolving the directories ends the share silently.
                return;
            }
            if (targetFile == null) {
                DeviceAppUtils.logEvent("EXCEPTION_GIF_TARGET_FILE_IS_NULL");
                return;
            }
            // A file left from an earlier share of the same image is sent as is, skipping the
            // copy.
            if (targetFile.exists() && targetFile.isFile()) {
                sendImageToPackage(context, targetFile, AppConfig.sharePackage);
            } else {
                try {
                    DeviceAppUtils.copyFile(cacheFile, targetFile);
                    sendImageToPackage(context, targetFile, AppConfig.sharePackage);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Nothing is sent, so the user is told; this may run on the prefetch's thread.
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.load_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

        }
    }

    private static void prefetchAndShare(final Context context, final String url,
                                         final ImageRequest imageRequest) {

        // Posted to the main looper so the loading toast shows whichever thread calls this.
        new Handler(context.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(context, R.string.pic_share_loading,
                        Toast.LENGTH_SHORT).show();
            }
        });
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // The encoded file is fetched to the disk cache, where shareImageUrl looks; a decoded
        // copy in memory would leave the disk without it.
        DataSource<Void> dataSource = imagePipeline.prefetchToDiskCache(
                imageRequest, context);

        // Success calls shareImageUrl again once the disk cache holds the file (its write may
        // still be running, then a later tap shares it); callbacks run on the app thread pool.
        dataSource.subscribe(new DataSubscriber<Void>() {

            @Override
            public void onNewResult(
                    DataSource<Void> source) {
                // prefetch successfully
                if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(
                        DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null))) {
                    // Reached only after the key check; without that check, a missing file would
                    // start another prefetch, which could repeat without end.
                    shareImageUrl(context, url);
                }

            }

            // Failure is only logged; the user sees just the loading toast and must tap again.
            @Override
            public void onFailure(
                    DataSource<Void> source) {
                // prefetch failed
                DebugLog.log(TAG, "prefetchToDiskCache -- onFailure" + source.getFailureCause().getMessage());
            }

            @Override
            public void onCancellation(
                    DataSource<Void> source) {
                // prefetch cancelled
                DebugLog.log(TAG, "prefetchToDiskCache -- onCancellation");
            }

            @Override
            public void onProgressUpdate(
                    DataSource<Void> source) {

            }
        }, FotoApplication.getThreadPool());

    }

    /**
     * Sends the file as an image stream to the one named package; NEW_TASK is set because the
     * context may not be an Activity. Any exception, such as no matching activity in that package,
     * is only logged.
     */
    private static void sendImageToPackage(Context context, File targetFile, String packageName) {
        try {
            Intent sharingIntent = new Intent(
                    Intent.ACTION_SEND);
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sharingIntent.setPackage(packageName);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(targetFile));
            sharingIntent.setType("image/*");

            context.startActivity(sharingIntent);
        } catch (Exception e) {
            DebugLog.log(TAG, "sharedFile: 当前版本不支持发送image");
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the keyboard host to receive back-keyboard taps, each backspace including
     * repeats, and URL text to insert.
     */
    public interface EmojiEventListener {

        void onBackKeyboardClick();

        void onBackSpace();

        void onEmojiSelected(String emoji);

    }
}
