/*
 * Builds a keyboard panel of paged GIF grids, one tab per tab icon, with a backspace button and a
 * back-to-keyboard button, and shares the GIF the user taps. The constructor inflates the layout,
 * picks themed or styled icons and backgrounds, and schedules setupPagers. setupPagers builds the
 * grids, the pager adapter and the button listeners. Each page requests its GIF list when the
 * pager instantiates it. A tapped thumbnail goes to shareGif, which either inserts the URL as text
 * through the static listener or copies the GIF out of Fresco's disk cache and sends it to the
 * target package, prefetching it first when it is not cached. The listener and the
 * shareable-package list are static, so every instance and the static share path use the last
 * values set.
 */
package com.brinedor.fotoime.ui.gif;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.brinedor.fotoime.ui.emoji.PagerSlidingTabStrip;
import com.brinedor.fotoime.ui.gif.search.GifSearch;
import com.brinedor.fotoime.utils.AppConfig;
import com.brinedor.fotoime.utils.DebugLog;
import com.brinedor.fotoime.utils.DeviceAppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GifNewShowView extends LinearLayout {
    private static String TAG = "GifNewShowView";

    /**
     * Filled from a string-array resource in setupPagers. shareGif checks AppConfig.sharePackage
     * against this list to choose between sending a file and inserting text.
     */
    private static List<String> sharedPackages;

    // Tab icons: either theme Drawables or resource ids (Integer)
    private static Object[] tabIcons;

    private View rootView;
    private ViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    private ImageButton backSpaceButton;

    private SharedPreferences prefs;

    private ImageButton backKeyboardButton;
    private GifPagerAdapter pagerAdapter;

    /**
     * One grid per tab, built once in setupPagers and indexed by page position. The pager adds and
     * removes these same instances, so each grid keeps its adapter and loaded items across page
     * changes.
     */
    private List<GridView> gridViews;

    /**
     * This listener is static, so it is shared by every instance. The last call to setListener
     * wins for all views and for the static share path.
     */
    private static GifNewShowView.OnGifActionListener listener;
    private int underlineColor;
    /**
     * Field initializers run after super returns, so getContext is already available here. Because
     * the handler is bound to the main looper, the repeated deletes and the loaded GIF lists it
     * receives run on the UI thread.
     */
    private Handler handler = new Handler(getContext().getMainLooper());

    public GifNewShowView(Context context) {
        this(context, null);
    }

    public GifNewShowView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.funNewGifViewStyle);
    }

    public GifNewShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        // The indices below are positions in the FuncationNewGif styleable. Each one falls back to
        // the named drawable or color when neither the XML nor the style sets it.
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyles.Styleable.FuncationNewGif, defStyle, R.style.FuncationNewGif);
        int backKeyboardIconId = a.getResourceId(5, R.drawable.foto_keyboard_icon_white);
        int backSpacesIconId = a.getResourceId(9, R.drawable.foto_sym_keyboard_delete_holo);
        int backKeyboardBackId = a.getResourceId(8, R.drawable.foto_background_tab);
        int lineCrossSpecResId = a.getResourceId(10, R.drawable.foto_line_cross_spec);
        int backgroudResId = a.getResourceId(6, R.drawable.foto_emoji_ime_bg);
        int backgroudColor = a.getColor(7, getResources().getColor(R.color.emoji_background));

        underlineColor = a.getColor(11, getResources().getColor(R.color.new_gif_underline_color));
        int tab_qmoji_IconId = a.getResourceId(3, R.drawable.ic_newgif_qmoji);
        int tab_cutemonster_IconId = a.getResourceId(0, R.drawable.ic_newgif_cute_monster);
        int tab_dog_IconId = a.getResourceId(1, R.drawable.ic_newgif_dog);
        int tab_etbug_IconId = a.getResourceId(2, R.drawable.ic_newgif_etbug);
        int tab_toast_IconId = a.getResourceId(4, R.drawable.ic_newgif_toast);

        a.recycle();
        // A theme color of 0 is taken as no theme value, which leaves the styled underline color
        // in place.
        int underlineColor_theme = ThemeResourceManager.getColor("underlineColor");
        if (underlineColor_theme != 0) {
            underlineColor = underlineColor_theme;
        }
        Drawable tab_qmoji_Icon = ThemeResourceManager.getDrawableByName("ic_newgif_qmoji");
        Drawable tab_cutemonster_Icon = ThemeResourceManager.getDrawableByName("ic_newgif_cute_monster");
        Drawable tab_dog_Icon = ThemeResourceManager.getDrawableByName("ic_newgif_dog");
        Drawable tab_etbug_Icon = ThemeResourceManager.getDrawableByName("ic_newgif_etbug");
        Drawable tab_toast_Icon = ThemeResourceManager.getDrawableByName("ic_newgif_toast");
        // All five themed icons must exist. If any one is missing, all five fall back to the
        // resource ids, so the array never mixes Drawables and Integers. The order (qmoji, cute
        // monster, dog, etbug, toast) fixes the tab order and the GifSearch.categories index used
        // for each page.
        if (tab_qmoji_Icon != null && tab_cutemonster_Icon != null && tab_dog_Icon != null && tab_etbug_Icon != null && tab_toast_Icon != null) {
            tabIcons = new Drawable[]{tab_qmoji_Icon, tab_cutemonster_Icon, tab_dog_Icon, tab_etbug_Icon, tab_toast_Icon};
        } else {
            tabIcons = new Integer[]{tab_qmoji_IconId, tab_cutemonster_IconId, tab_dog_IconId, tab_etbug_IconId, tab_toast_IconId};
        }
        // A resolved resource equal to the default means no custom background was styled, so the
        // styled color is used instead; any other resource id takes precedence over the color.
        if (backgroudResId != R.drawable.foto_emoji_ime_bg) {
            rootView.setBackgroundResource(backgroudResId);
        } else {
            rootView.setBackgroundColor(backgroudColor);
        }
        View lineCrossSpec = rootView.findViewById(R.id.foto_line_cross_spec_emoji);
        lineCrossSpec.setBackgroundResource(lineCrossSpecResId);
        // Both buttons share the same background drawable resource.
        backKeyboardButton.setBackgroundResource(backKeyboardBackId);
        backSpaceButton.setBackgroundResource(backKeyboardBackId);

        Drawable backKeyboard = ThemeResourceManager.getDrawableByName("back_keyboard_icon");
        if (backKeyboard != null) {
            backKeyboardButton.setImageDrawable(backKeyboard);
        } else {
            backKeyboardButton.setImageResource(backKeyboardIconId);
        }
        Drawable backSpace = ThemeResourceManager.getDrawable(6);
        if (backSpace != null) {
            backSpaceButton.setImageDrawable(backSpace);
        } else {
            backSpaceButton.setImageResource(backSpacesIconId);
        }
    }


    /**
     * Returns the shared static listener, which stays null until some instance calls setListener.
     */
    public GifNewShowView.OnGifActionListener getListener() {
        return listener;
    }

    public void setListener(GifNewShowView.OnGifActionListener listener) {
        GifNewShowView.listener = listener;
    }

    private void initViews() {
        // Holds the last selected tab under "last_tab", written by pageChangeListener and read
        // back in setupPagers.
        prefs = getContext().getSharedPreferences("emoji_preferences",
                Context.MODE_PRIVATE);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.foto_newgif_layout, this);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        backSpaceButton = (ImageButton) rootView.findViewById(R.id.back_space);
        backKeyboardButton = (ImageButton) rootView.findViewById(R.id.back_keyboard);
        // setupPagers reads tabIcons, which the constructor assigns only after initViews returns.
        // Posting with a 50 ms delay moves that read past the end of construction.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setupPagers();
            }
        }, 50);
    }

    private void setupPagers() {
        // shareGif reads this static list, so sharing works only after some instance has run
        // setupPagers.
        sharedPackages = Arrays.asList(getResources().getStringArray(R.array.emoji_shared_packages_gif_file));

        gridViews = new ArrayList<GridView>();
        // Each grid starts with an empty adapter; its items arrive later through instantiateItem.
        for (int i = 0, n = tabIcons.length; i < n; i++) {
            List<GifItem> items = new ArrayList<GifItem>();

            GifGridAdapter adapter = new GifGridAdapter(items, getContext());
            GridView grid = (GridView) View.inflate(getContext(), R.layout.foto_gif_gridview, null);
            grid.setNumColumns(4);
            // With a 5 dp unit, each grid gets 10 dp of padding left and right, 5 dp top and
            // bottom, and 6 dp between cells in both directions.
            int padding = DeviceAppUtils.dpToPx(getContext(), 5f);
            int verticalSpacing = DeviceAppUtils.dpToPx(getContext(), 6f);
            grid.setPadding(padding * 2, padding, padding * 2, padding);
            grid.setVerticalSpacing(verticalSpacing);
            grid.setHorizontalSpacing(verticalSpacing);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(gridItemClickListener);
            gridViews.add(grid);
        }

        pagerAdapter = new GifPagerAdapter();
        pager.setAdapter(pagerAdapter);
        tabStrip.setOnPageChangeListener(pageChangeListener);
        tabStrip.setViewPager(pager);
        tabStrip.setIndicatorColor(underlineColor);
        // Restores the tab saved by pageChangeListener, or the first tab when nothing has been
        // saved.
        pager.setCurrentItem(prefs.getInt("last_tab", 0));

        // The three listeners work together: a click deletes once, a long click starts the repeat,
        // and the touch listener stops it on release.
        backSpaceButton.setOnClickListener(deleteClickListener);
        backSpaceButton.setOnLongClickListener(deleteLongClickListener);
        backSpaceButton.setOnTouchListener(deleteTouchListener);

        backKeyboardButton.setOnClickListener(keyboardClickListener);
    }


    /**
     * True from a long press until the finger lifts. repeatDeleteRunnable reads it to decide
     * whether to reschedule itself.
     */
    private boolean longPressing;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // commit writes the value before returning, so a view created later restores this tab.
            prefs.edit().putInt("last_tab", position).commit();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (listener != null) {
                listener.onDeleteClick();
            }
        }
    };

    private View.OnLongClickListener deleteLongClickListener = new View.OnLongClickListener() {
        public boolean onLongClick(View view) {
            if (listener != null) {
                longPressing = true;
                // The first repeat runs at once through post; each run after that is 50 ms apart.
                handler.post(repeatDeleteRunnable);
            }
            // Returning true consumes the long press, so releasing the finger does not also fire a
            // single click.
            return true;
        }
    };

    private View.OnTouchListener deleteTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            // Release or cancel clears the flag and removes the pending repeat, so no delete
            // happens after the finger lifts. Returning false keeps the button's own click and
            // long-click handling working.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (longPressing) {
                    longPressing = false;
                    handler.removeCallbacks(repeatDeleteRunnable);
                }
            }
            return false;
        }
    };

    // Repeats the delete action while the backspace button is held down
    private Runnable repeatDeleteRunnable = new Runnable() {
        @Override
        public void run() {
            if (longPressing) {
                listener.onDeleteClick();
                // Reschedules itself every 50 ms, about 20 deletes per second, until longPressing
                // turns false.
                handler.postDelayed(this, 50);
            }
        }
    };

    private GridView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is the GifItem stored in this tab's GifGridAdapter.
            GifItem gifItem = (GifItem) parent.getItemAtPosition(position);
            String gifUrl = gifItem.getUrl();
            shareGif(GifNewShowView.this.getContext(), gifUrl);
        }
    };

    private View.OnClickListener keyboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onBackKeyboardClick();
            }
        }
    };

    /**
     * Pages are the prebuilt grids from gridViews. getPageIcon gives the tab strip either a
     * Drawable or an Integer resource id, depending on which form the constructor chose.
     */
    private class GifPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.TabIconProvider {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the grid; the grid and its items stay in gridViews for the next
            // instantiateItem.
            container.removeView(gridViews.get(position));
        }

        @Override
        public int getCount() {
            return tabIcons.length;
        }

        @Override
        public Object getPageIcon(int position) {
            return tabIcons[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final GridView gridView = gridViews.get(position);
            container.addView(gridView);
            // A grid holding fewer than 50 items requests its category again each time its page is
            // instantiated. A grid with 50 or more is reattached without a new request. The
            // category is chosen by page position, so GifSearch.categories needs at least as many
            // entries as tabIcons.
            if (gridView.getAdapter().getCount() < 50) {
                GifSearch.loadGifs(2, GifSearch.categories[position], new GifSearch.GifsLoadedCallback() {
                    @Override
                    public void onGifsLoaded(final List<GifItem> items) {
                        // The callback may arrive on another thread. Posting to the main-looper
                        // handler moves setItems, and the notifyDataSetChanged inside it, onto the
                        // UI thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                GifGridAdapter adapter = (GifGridAdapter) gridView.getAdapter();
                                adapter.setItems(items);
                            }
                        });
                    }
                });
            }
            return gridView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the grid itself as the page key, so identity comparison is
            // enough.
            return view == object;
        }

    }

    /**
     * Implemented by the host. onTextInput receives the space-padded URL when the target app does
     * not take GIF files.
     */
    public interface OnGifActionListener {

        void onTextInput(String text);

        void onDeleteClick();

        void onBackKeyboardClick();
    }

    /**
     * Shows one thumbnail per GifItem. setItems swaps in the whole list reference and refreshes
     * the grid.
     */
    public static class GifGridAdapter extends BaseAdapter {

        private List<GifItem> items;
        private Context context;

        public GifGridAdapter(List<GifItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        public void setItems(List<GifItem> items) {
            // The list is held as given, not copied.
            this.items = items;
            notifyDataSetChanged();
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int i) {
            return items.get(i);
        }

        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            // View holder: child views are looked up once per inflated cell, and recycled cells
            // reuse them through the tag.
            if (view == null) {
                view = View.inflate(context, R.layout.foto_gif_gridview_item, null);
                GridItemHolder holder = new GridItemHolder();
                holder.draweeView = (SimpleDraweeView) view.findViewById(R.id.gif_draweeview);
                holder.infoText = (TextView) view.findViewById(R.id.gif_textview_info);
                holder.backImage = (ImageView) view.findViewById(R.id.gif_imagevew_back);
                view.setTag(holder);
            }
            GridItemHolder holder = (GridItemHolder) view.getTag();

            final GifItem item = (GifItem) getItem(i);
            // The info text and back image are hidden on every bind, whichever position the cell
            // last showed.
            holder.infoText.setVisibility(View.GONE);
            holder.backImage.setVisibility(View.GONE);
            // The thumbnail loads the PNG counterpart of the URL, while a tap shares the original
            // GIF URL.
            holder.draweeView.setImageURI(toThumbnailUri(item.getUrl()));
            holder.draweeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareGif(context, item.getUrl());
                }
            });
            return view;
        }

        // Replaces the last four characters (the ".gif" extension) with ".png"
        private Uri toThumbnailUri(String gifUrl) {
            Uri uri = null;
            if (gifUrl != null && gifUrl.length() >= 4) {
                uri = Uri.parse(gifUrl.substring(0, gifUrl.length() - 4) + ".png");
            }
            return uri;
        }
    }


    /**
     * Kept as the cell view's tag by GifGridAdapter.getView.
     */
    static class GridItemHolder {
        ImageView backImage;
        TextView infoText;
        SimpleDraweeView draweeView;
    }

    /**
     * Deletes every file in the external files dir's share/gif folder once it holds more than 30
     * entries: 31 files are all removed, 30 are left alone. shareGif calls it only before writing
     * into that same folder.
     */
    public static void clearOldGifCache(Context context) {
        String oldGifPath = context.getExternalFilesDir(null).getAbsolutePath() + "/share/gif";
        File oldGifDir = new File(oldGifPath);
        if (oldGifDir.exists() && oldGifDir.isDirectory()) {

            File[] files = oldGifDir.listFiles();
            int gifCount = files.length;
            if (gifCount > 30) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    // Sends the GIF as a file when the target app accepts it, otherwise inserts the URL as text
    protected static void shareGif(final Context context, final String url) {
        // On the text path, the URL is surrounded by a space on each side before the listener
        // inserts it.
        if (!sharedPackages.contains(AppConfig.sharePackage)) {
            if (listener != null) {
                listener.onTextInput(" " + url + " ");
            }
        } else {
            ImageRequest request = ImageRequest.fromUri(url);
            // The encoded key addresses Fresco's disk cache; this lookup only reads the cache and
            // starts no download.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
            BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
            if (resource == null) {
                // After the download, prefetchAndShare calls shareGif again, and that second pass
                // finds the resource here.
                prefetchAndShare(context, url, request);
            } else {
                // The cast expects the main file cache to hand back file-backed resources.
                File photo_file = ((FileBinaryResource) resource).getFile();

                String gifFileName = photo_file.getName();
                // Keeps the base name and swaps the last extension for .gif, e.g. "abc.tmp"
                // becomes "abc.gif". The same cached file always maps to the same name, which lets
                // the exists check below reuse an earlier copy.
                gifFileName = gifFileName.substring(0, gifFileName.lastIndexOf(".")) + ".gif";

                // If external storage is not mounted or the context is null, nothing is shared and
                // no message is shown.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && context != null) {

                    File photo_ftp_file = null;
                    // The external cache dir is preferred. The files dir is the fallback, and only
                    // that folder is trimmed by clearOldGifCache.
                    if (context.getExternalCacheDir() != null && context.getExternalCacheDir().getAbsolutePath() != null) {
                        String gifPath = context.getExternalCacheDir().getAbsolutePath() + "/share/gif/";

                        photo_ftp_file = new File(gifPath, gifFileName);
                    } else if (context.getExternalFilesDir(null) != null && context.getExternalFilesDir(null).getAbsolutePath() != null) {
                        clearOldGifCache(context);
                        String gifPath = context.getExternalFilesDir(null).getAbsolutePath() + "/share/gif/";

                        photo_ftp_file = new File(gifPath, gifFileName);
                    }
                    if (photo_ftp_file == null) {
                        // Records an event and returns without sharing when neither external
                        // directory is available.
                        DeviceAppUtils.logEvent("EXCEPTION_GIF_TARGET_FILE_IS_NULL");
                        return;
                    }
                    // An earlier share of the same GIF left a copy here, so it is sent without
                    // copying again.
                    if (photo_ftp_file.exists() && photo_ftp_file.isFile()) {
                        sendFileToPackage(context, photo_ftp_file, AppConfig.sharePackage);
                    } else {
                        try {
                            DeviceAppUtils.copyFile(photo_file, photo_ftp_file);
                            sendFileToPackage(context, photo_ftp_file, AppConfig.sharePackage);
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
        }
    }

    private static void prefetchAndShare(final Context context, final String url, final ImageRequest request) {
        // Posted to the main looper so the toast shows whichever thread calls this.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, R.string.pic_share_loading, Toast.LENGTH_SHORT).show();
            }
        });
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // The encoded bytes are fetched to the disk cache that shareGif reads on the second pass;
        // a decoded copy in memory would leave the disk without them.
        DataSource<Void> dataSource = imagePipeline.prefetchToDiskCache(request, context);
        // Subscriber callbacks run on the app's thread pool, so the shareGif call from onNewResult
        // runs off the main thread.
        dataSource.subscribe(new DataSubscriber<Void>() {
            @Override
            public void onNewResult(DataSource<Void> dataSource) {
                // Only once the file is on disk, so a second pass never fetches again. While the
                // cache's write is still running, a later tap shares it.
                if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(
                        DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null))) {
                    shareGif(context, url);
                }
            }

            @Override
            public void onFailure(DataSource<Void> dataSource) {
                // Failure and cancellation are only logged; the user gets no share and no message.
                DebugLog.log(TAG, "prefetchToDiskCache -- onFailure" + dataSource.getFailureCause().getMessage());
            }

            @Override
            public void onProgressUpdate(DataSource<Void> dataSource) {
            }

            @Override
            public void onCancellation(DataSource<Void> dataSource) {
                DebugLog.log(TAG, "prefetchToDiskCache -- onCancellation");
            }
        }, FotoApplication.getThreadPool());
    }

    /**
     * Sends one file through ACTION_SEND, limited to the given package, with an image/gif type.
     */
    private static void sendFileToPackage(Context context, File file, String packageName) {
        // Any exception from building or starting the intent, such as no matching activity in the
        // package, is caught and logged, and nothing is sent.
        try {
            Intent intent1 = new Intent(Intent.ACTION_SEND);
            // NEW_TASK is required to start an activity from a context that is not an Activity.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.setPackage(packageName);
            intent1.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent1.setType("image/gif");
            context.startActivity(intent1);
        } catch (Exception e) {
            DebugLog.log(TAG, "sharedFile: 当前版本不支持发送gif");
            e.printStackTrace();
        }
    }

}
