/*
 * Shows a GIF panel with two layers: a category grid filled from a bundled JSON asset, and a
 * ViewPager holding one grid per GifSearch category, loaded when a page is instantiated. Tapping a
 * category hides the grid and shows the pager at the same index. Cell 0 of every page grid is a
 * placeholder back cell that restores the category grid. Tapping any other page cell shares that
 * GIF. If the current share package is in the allowed list, the disk-cached file is copied to
 * external storage and sent with ACTION_SEND. Otherwise the URL goes to the listener as text. The
 * listener, category grid, pager, share list and text colour are static, so the most recently
 * built view and setListener call apply to every instance.
 */
package com.brinedor.fotoime.ui.gif;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.emoji.input.gif.theme.keyboard.R;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.brinedor.fotoime.AppStyles;
import com.brinedor.fotoime.theme.apk.ThemeResourceManager;
import com.brinedor.fotoime.ui.gif.search.GifSearch;
import com.brinedor.fotoime.ui.picture.AssetTextReader;
import com.brinedor.fotoime.utils.AppConfig;
import com.brinedor.fotoime.utils.DeviceAppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GifShowView extends LinearLayout {

    /**
     * Filled from a string array resource in loadGifs, and shareGif reads it, so loadGifs has to
     * run before any share.
     */
    private static List<String> sharedPackages;

    /**
     * Static so that the static GifAdapter's click handlers can switch between this grid and the
     * pager.
     */
    private static GridView categoryGrid;

    private static ViewPager pager;

    private List<GridView> pageGrids;

    private GifAdapter adapter;

    /**
     * Posts the repeating delete runnable; loaded page items go through the other main-looper
     * handler below.
     */
    private Handler mainHandler = new Handler(getContext().getMainLooper());
    private Handler handler = new Handler(getContext().getMainLooper());

    private ImageButton keyboardButton;
    private ImageButton backSpaceButton;

    /**
     * Written by each constructor and read by every adapter when it binds a label.
     */
    private static int textColor;

    /**
     * Looks up the URL's original bytes in Fresco's main disk cache, then acts on one of three
     * outcomes. A hit with mounted external storage is copied and sent; a miss shows a loading
     * toast and starts a prefetch so a later tap may succeed; a package outside the list sends the
     * URL as text instead.
     */
    protected static void shareGif(Context context, String url) {
        if (sharedPackages.contains(AppConfig.sharePackage)) {
            ImageRequest imageRequest = ImageRequest.fromUri(url);
            // The key is built the way the pipeline keys encoded images, so it matches the disk
            // entry for this exact URL string.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
            BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
            if (resource != null) {
                File file = ((FileBinaryResource) resource).getFile();
                // 获取全名 带后缀
                String oldName = file.getName();
                // 首先获取除去后缀名的前缀 再拼上.gif作为文件名称
                String name = oldName.substring(0, oldName.lastIndexOf("."))+".gif";
                // If storage is not mounted or context is null, nothing is sent and no message is
                // shown.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && context != null) {
                    File sharedGif = null;
                    String targetPath = "";
                    // Prefers the external cache dir and falls back to the external files dir.
                    // Only on the fallback path is clearOldGifCache called first.
                    if (context.getExternalCacheDir() != null && context.getExternalCacheDir().getAbsolutePath() != null) {
                        targetPath = context.getExternalCacheDir().getAbsolutePath() + "/share/gif/";
                        sharedGif = new File(targetPath, name);
                    } else if (context.getExternalFilesDir(null) != null && context.getExternalFilesDir(null).getAbsolutePath() != null) {
                        GifNewShowView.clearOldGifCache(context);
                        targetPath = context.getExternalFilesDir(null).getAbsolutePath() + "/share/gif/";
                        sharedGif = new File(targetPath, name);
                    }
                    if (sharedGif != null) {
                        try {
                            // The copy is made once per cache file name, and later shares reuse
                            // the existing copy.
                            if (!sharedGif.exists()) {
                                DeviceAppUtils.copyFile(file, sharedGif);
                            }
                            sendFile(context, sharedGif, AppConfig.sharePackage);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Nothing is sent, so the user is told.
                            Toast.makeText(context, R.string.load_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                // The file is not on disk yet, so the user is asked to wait while the prefetch
                // runs.
                Toast.makeText(context, R.string.pic_share_loading, Toast.LENGTH_LONG).show();
                Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, context);
            }
        } else if (listener != null) {
            // Reached only when the share package is not in the list. The URL is padded with a
            // space on each side before it goes to the listener; with no listener nothing happens.
            listener.onGifSelected(" " + url + " ");
        }
    }

    /**
     * Stored as the cell's tag so recycled cells skip the findViewById lookups.
     */
    static class ViewHolder {

        SimpleDraweeView image;
        TextView info;
        // 返回图标
        ImageView back;
    }

    /**
     * Targets one package with a file URI and GIF MIME type. FLAG_ACTIVITY_NEW_TASK is needed
     * because the context passed in may not be an Activity.
     */
    private static void sendFile(Context context, File target, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(target));
        intent.setType("image/gif");
        context.startActivity(intent);
    }

    private View root;

    private List<GifItem> gifItems;

    /**
     * Serves both grids. LOAD_MODE_DEFAULT marks a category page, where position 0 is the back
     * cell and other cells share. Any other mode (0 from loadGifs) marks the category grid, where
     * a tap opens the matching page.
     */
    public static class GifAdapter extends BaseAdapter {

        // 加载gif模式，包含返回图标
        public static final int LOAD_MODE_DEFAULT = 1;

        private List<GifItem> items;
        private Context context;
        // 加载模式
        private int mode;

        public GifAdapter(List<GifItem> items, Context context, int mode) {
            this.items = items;
            this.context = context;
            this.mode = mode;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell when there is one. Its holder was attached at inflation, so
            // the getTag call below is never null.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.foto_gif_gridview_item, null);
                ViewHolder holder = new ViewHolder();
                holder.image = (SimpleDraweeView) convertView.findViewById(R.id.gif_draweeview);
                holder.info = (TextView) convertView.findViewById(R.id.gif_textview_info);
                holder.back = (ImageView) convertView.findViewById(R.id.gif_imagevew_back);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            final GifItem item = (GifItem) getItem(position);
            final String info = item.getName();
            final String url = item.getUrl();
            // An empty name hides the label, as with the back placeholder GifItem("", "") added to
            // each page.
            if (info.length() > 0) {
                holder.info.setVisibility(VISIBLE);
                holder.info.setText(info);
                holder.info.setTextColor(textColor);
            } else {
                holder.info.setVisibility(GONE);
            }
            // Both branches apply the same colour; only the back icon's visibility depends on the
            // mode and position.
            if (position == 0 && mode == LOAD_MODE_DEFAULT) {
                holder.back.setVisibility(VISIBLE);
                holder.info.setTextColor(textColor);
            } else {
                holder.back.setVisibility(GONE);
                holder.info.setTextColor(textColor);
            }
            // 内容界面执行图片分享
            if (mode == LOAD_MODE_DEFAULT && position != 0) {
                // The three mode/position conditions cover every case, so a recycled cell always
                // has its previous click listener replaced.
                holder.image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareGif(context, url);
                    }
                });
            }
            // item界面跳转到对应的分类显示gif界面
            if (mode != LOAD_MODE_DEFAULT) {
                holder.image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pager.setVisibility(VISIBLE);
                        categoryGrid.setVisibility(INVISIBLE);
                        pager.setCurrentItem(position);
                    }
                });
            }
            // 内容界面执行返回item界面
            if (mode == LOAD_MODE_DEFAULT && position == 0) {
                holder.image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pager.setVisibility(GONE);
                        categoryGrid.setVisibility(VISIBLE);
                    }
                });
            }
            // Passing the old controller lets Fresco reuse it for a recycled cell, and auto-play
            // starts GIF animation as soon as it loads.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(holder.image.getController())
                    .setAutoPlayAnimations(true)
                    .build();
            holder.image.setController(controller);
            return convertView;
        }
    }

    public GifShowView(Context context) {
        this(context, null);
    }

    public GifShowView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.funGifViewStyle);
    }

    /**
     * initViews runs first because root and both buttons are used below. The attribute indices 0
     * to 6 refer to AppStyles.Styleable.FuncationGif.
     */
    public GifShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();

        TypedArray a = context.obtainStyledAttributes(attrs, AppStyles.Styleable.FuncationGif, defStyle, R.style.FuncationGif);
        int kbRes = a.getResourceId(
                0, R.drawable.foto_keyboard_icon_white);
        int spbRes = a.getResourceId(
                5, R.drawable.foto_sym_keyboard_delete_holo);
        int kbBackground = a.getResourceId(3,
                R.drawable.foto_background_tab);
        int lineCrossSpec = a.getResourceId(6,
                R.drawable.foto_line_cross_spec);
        int emojiColor = a.getColor(
                2, getResources().getColor(R.color.emoji_background));
        // The fallback is a colour value passed as a resource id. The check below treats a result
        // equal to that colour as "no drawable given" and uses emojiColor instead.
        int emojiBackRes = a.getResourceId(
                1, getResources().getColor(R.color.emoji_background));
        textColor = a.getColor(4, getResources().getColor(android.R.color.white));
        a.recycle();
        if (emojiBackRes != getResources().getColor(R.color.emoji_background)) {
            root.setBackgroundResource(emojiBackRes);
        } else {
            root.setBackgroundColor(emojiColor);
        }
        // A theme colour of 0 is treated as unset, so the styled drawable is used.
        int lineCross = ThemeResourceManager.getColor("line_cross_spec");
        if (lineCross == 0) {
            root.findViewById(R.id.gif_line_cross_spec).setBackgroundResource(lineCrossSpec);
        } else {
            root.findViewById(R.id.gif_line_cross_spec).setBackgroundColor(lineCross);
        }
        backSpaceButton.setImageResource(spbRes);
        backSpaceButton.setBackgroundResource(kbBackground);
        keyboardButton.setImageResource(kbRes);
        keyboardButton.setBackgroundResource(kbBackground);
    }

    /**
     * A single tap deletes once; repeated deletes come from the long-click path.
     */
    private View.OnClickListener deleteClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onDelete();
            }
        }
    };

    /**
     * True from a long click that found a listener until the finger lifts or the gesture is
     * cancelled; the repeat runnable stops when it is false.
     */
    private boolean longPressing;

    /**
     * Returning true keeps the normal click from also firing on release. Repeats start only when a
     * listener exists, which also protects the null-free call in the runnable.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                longPressing = true;
                mainHandler.post(repeatDeleteRunnable);
            }
            return true;
        }
    };

    /**
     * Returns false so the button still receives the events and its click and long-click listeners
     * keep working; this listener only stops the repeat.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL) {
                if (longPressing) {
                    longPressing = false;
                    mainHandler.removeCallbacks(repeatDeleteRunnable);
                }
            }
            return false;
        }
    };

    /**
     * First runs straight from the long click, then re-posts itself every 50 ms. For example,
     * holding for one more second after the long press gives about 1 + 1000 / 50 = 21 deletes.
     */
    private Runnable repeatDeleteRunnable = new Runnable() {

        @Override
        public void run() {
            if (longPressing) {
                listener.onDelete();
                mainHandler.postDelayed(this, 50);
            }
        }
    };

    /**
     * Does the same swap as the cell's own click handler in GifAdapter, showing the pager page at
     * the tapped category's index.
     */
    private AdapterView.OnItemClickListener categoryClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
            GifItem item = (GifItem) adapterView.getItemAtPosition(position);
            final String category = item.getName().substring(1);
            pager.setVisibility(VISIBLE);
            categoryGrid.setVisibility(INVISIBLE);
            pager.setCurrentItem(position);
        }

    };

    /**
     * Index 0 is the placeholder back cell added to each loaded page, so tapping it returns to the
     * category grid.
     */
    private AdapterView.OnItemClickListener pageGridClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                final int index, long id) {
            GifItem item = (GifItem) parent.getItemAtPosition(index);
            Log.i("TAG", "mItemSubClickListener：" + index);
            // 点击返回图标，返回item界面
            if (index == 0) {
                pager.setVisibility(GONE);
                categoryGrid.setVisibility(VISIBLE);
            } else {
                pager.setVisibility(VISIBLE);
                categoryGrid.setVisibility(INVISIBLE);
            }
        }
    };

    /**
     * Static so that the static shareGif and adapter code can reach it; setListener replaces it
     * for every instance.
     */
    private static GifListener listener;

    /**
     * Inflates into this layout. The empty click listener on the panel consumes taps so they do
     * not reach views behind it. Loading is deferred 50 ms through the view's own queue.
     */
    private void initViews() {
        root = inflate(getContext(), R.layout.foto_gif_layout, this);
        root.findViewById(R.id.gif_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 禁止穿透
            }
        });
        categoryGrid = (GridView) root.findViewById(R.id.gif_layout_gridview);
        pager = (ViewPager) root.findViewById(R.id.gif_layout_viewpager);
        keyboardButton = (ImageButton) root.findViewById(R.id.gif_back_keyboard);
        backSpaceButton = (ImageButton) root.findViewById(R.id.gif_back_space);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                loadGifs();
            }
        }, 50);
    }

    private OnClickListener backClickListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (listener != null) {
                listener.onBack();
            }
        }
    };

    /**
     * Fills the category grid from gif_url.json, where each object's "n" is the name and "u" the
     * URL. Bad JSON leaves the grid empty, and a bad entry is skipped without dropping the others.
     * It then creates one empty page grid per category, attaches the pager and wires the buttons.
     */
    private void loadGifs() {
        // shared gif packages, use full packagename
        String[] packages = getResources().getStringArray(
                R.array.emoji_shared_packages_gif_file);
        sharedPackages = Arrays.asList(packages);

        gifItems = new ArrayList<GifItem>();

        // Mode 0 is not LOAD_MODE_DEFAULT, so these cells open category pages instead of sharing.
        adapter = new GifAdapter(gifItems, getContext(), 0);
        categoryGrid.setAdapter(adapter);
        categoryGrid.setOnItemClickListener(categoryClickListener);

        String json = AssetTextReader.readAsset(getContext(), "gif_url.json");
        // An empty asset string skips parsing and leaves the category grid empty.
        if (json.length() > 0) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonArray != null) {
                List<GifItem> items = new ArrayList<GifItem>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = null;
                    try {
                        object = jsonArray.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (object != null) {
                        try {
                            GifItem item = new GifItem(object.getString("n"),
                                    object.getString("u"));
                            items.add(item);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                adapter.setItems(items);
            }

        }
        keyboardButton.setOnClickListener(backClickListener);

        pageGrids = new ArrayList<GridView>();

        // Grids are built up front and kept in pageGrids, so a page keeps its loaded items when
        // the pager drops and re-adds it.
        for (int i = 0; i < GifSearch.categories.length; i++) {
            List<GifItem> items = new ArrayList<GifItem>();
            GifAdapter adapter = new GifAdapter(items, getContext(), GifAdapter.LOAD_MODE_DEFAULT);
            GridView grid = (GridView) inflate(getContext(), R.layout.foto_gif_gridview, null);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(pageGridClickListener);
            pageGrids.add(grid);
        }

        pager.setAdapter(new GifPagerAdapter());

        backSpaceButton.setOnClickListener(deleteClickListener);
        backSpaceButton.setOnTouchListener(touchListener);
        backSpaceButton.setOnLongClickListener(longClickListener);
    }

    /**
     * Each page object is its GridView, which is why isViewFromObject compares by identity.
     */
    private class GifPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return GifSearch.categories.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the grid; pageGrids keeps it so the adapter's items survive.
            container.removeView(pageGrids.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final GridView grid = pageGrids.get(position);
            container.addView(grid);
            ListAdapter adapter = grid.getAdapter();
            // Fetches page 1 only while a grid holds fewer than 50 items. For example, 30 results
            // plus the placeholder give 31, so the fetch repeats when the page is shown again. 49
            // or more results plus the placeholder reach 50 and stop further fetches.
            if (adapter.getCount() < 50) {
                String category = GifSearch.categories[position];
                GifSearch.loadGifs(1, category, new GifSearch.GifsLoadedCallback() {

                    @Override
                    public void onGifsLoaded(final List<GifItem> items) {
                        // Posted to the main looper because the adapter update and its
                        // notifyDataSetChanged must happen on the UI thread.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Inserts the back placeholder at index 0 of the callback's own
                                // list, so that list must allow additions.
                                items.add(0, new GifItem("", ""));
                                ((GifAdapter) grid.getAdapter()).setItems(items);
                            }
                        });
                    }
                });
            }
            return grid;
        }

    }

    /**
     * The host input view implements this to delete text, insert a GIF as text or return to the
     * keyboard.
     */
    public interface GifListener {
        public void onDelete();

        public void onGifSelected(String info);

        public void onBack();
    }

    public GifListener getListener() {
        return listener;
    }

    /**
     * Writes the static field, so the new listener serves every instance and the static share
     * path.
     */
    public void setListener(GifListener mListener) {
        this.listener = mListener;
    }
}
