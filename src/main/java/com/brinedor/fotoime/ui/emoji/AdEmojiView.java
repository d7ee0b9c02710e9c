/*
 * Builds an emoji keyboard panel: a tab strip over a ViewPager of six RecyclerView grids, plus a
 * backspace button and a back-to-keyboard button that forward to an AdEmojiListener. The
 * constructor inflates the layout and resolves colours and icons, preferring ThemeResourceManager
 * resources over styled attributes, and stores the tab icons in a static array. Page building is
 * deferred by 50 ms so that it reads that array after the constructor has filled it. Page 0 gets
 * an EmojiGridAdapter, and each later page gets an EmojiCellAdapter that is handed the page-0
 * adapter, so page 0 must be built first. The selected tab is saved in SharedPreferences, and a
 * held backspace repeats through a main-looper handler.
 */
package com.brinedor.fotoime.ui.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.fotoime.AppStyles;
import com.brinedor.fotoime.emoji.EmojiCellAdapter;
import com.brinedor.fotoime.emoji.EmojiGridAdapter;
import com.brinedor.fotoime.theme.apk.ThemeResourceManager;
import com.brinedor.fotoime.utils.AdLayoutHolder;
import com.brinedor.fotoime.utils.PreferenceHelper;

import java.util.ArrayList;

public class AdEmojiView extends LinearLayout {

    // static resources

    private static final int[] categoryArrays = {
            R.array.foto_emoji_faces,
            R.array.foto_emoji_objects,
            R.array.foto_emoji_nature,
            R.array.foto_emoji_places,
            R.array.foto_emoji_symbols,
    };

    /**
     * Tab icons, one per page in page order: either six Drawables from the theme or six Integer
     * resource ids, so getPageIcon hands the tab strip either type. Because it is static, every
     * AdEmojiView shares it, and each new construction replaces the icons for views already built.
     */
    private static Object[] icons;

    // views

    private View rootView;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Prebuilt page views, created once in setupPages and reused by the pager adapter; null until
     * that deferred call runs.
     */
    private ArrayList<RecyclerView> pages;
    private ImageButton backSpaceButton;
    private ImageButton backKeyboardButton;

    // listeners

    private AdEmojiListener listener;

    /**
     * Field initializers run after the superclass constructor, so getContext() is already set
     * here; this handler runs repeatRunnable on the main thread.
     */
    private Handler handler = new Handler(getContext().getMainLooper());

    private SharedPreferences prefs;
    private int indicatorColor;

    /**
     * Page-0 adapter, assigned on the first loop pass of setupPages and then passed to every later
     * page's EmojiCellAdapter.
     */
    private EmojiGridAdapter emojiAdapter;
    /**
     * Stays null until setupPages runs; setCurrentEmojiPage relies on that to ignore calls made
     * earlier.
     */
    private AdEmojiPagerAdapter pagerAdapter;

    public AdEmojiView(Context context) {
        this(context, null);
    }

    public AdEmojiView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.funEmojiViewStyle);
    }

    public AdEmojiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A new page builds its own ad view: the one kept from an earlier page reports its load
        // to that page's adapter and container.
        AdLayoutHolder.emojiPageAdLayout = null;
        // Must come before the attribute code below, which styles rootView and the buttons that
        // init looks up.
        init();

        TypedArray a = context.obtainStyledAttributes(attrs, AppStyles.EmojiStyleable.FuncationEmoji, defStyle,
                R.style.FuncationEmoji);

        // Attribute indices must match the order of AppStyles.EmojiStyleable.FuncationEmoji.
        int backgroundRes = a.getResourceId(1, R.drawable.foto_emoji_ime_bg);
        int backgroundColor = a.getColor(2, getResources().getColor(R.color.emoji_background));
        int tabBackgroundRes = a.getResourceId(3, R.drawable.foto_background_tab);
        int vBackKeyboardRes = a.getResourceId(0, R.drawable.foto_keyboard_icon_white);

        int vBackSpaceRes = a.getResourceId(6, R.drawable.foto_sym_keyboard_delete_holo);
        int crossSpecRes = a.getResourceId(4, R.drawable.foto_line_cross_spec);
        indicatorColor = a.getColor(12, getResources().getColor(R.color.new_gif_underline_color));

        int icon1 = a.getResourceId(9, R.drawable.ic_emoji_people_light);
        int icon2 = a.getResourceId(8, R.drawable.ic_emoji_objects_light);
        int icon3 = a.getResourceId(7, R.drawable.ic_emoji_nature_light);
        int icon4 = a.getResourceId(10, R.drawable.ic_emoji_places_light);
        int icon5 = a.getResourceId(11, R.drawable.ic_emoji_symbols_light);
        int icon6 = a.getResourceId(5, R.drawable.ic_emoji_symbols_history);

        a.recycle();


        // A theme colour of 0 counts as absent, so in that case the styled or default indicator
        // colour is kept.
        int indicatorColorTheme = ThemeResourceManager.getColor("underlineColor");
        if (indicatorColorTheme != 0) {
            indicatorColor = indicatorColorTheme;
        }

        Drawable d1 = ThemeResourceManager.getDrawableByName("ic_emoji_people_light");
        Drawable d2 = ThemeResourceManager.getDrawableByName("ic_emoji_objects_light");
        Drawable d3 = ThemeResourceManager.getDrawableByName("ic_emoji_nature_light");
        Drawable d4 = ThemeResourceManager.getDrawableByName("ic_emoji_places_light");
        Drawable d5 = ThemeResourceManager.getDrawableByName("ic_emoji_symbols_light");
        Drawable d6 = ThemeResourceManager.getDrawableByName("ic_emoji_history_light");
        Drawable drawableDefaults = getResources().getDrawable(R.drawable.ic_emoji_symbols_history);


        // theme drawables are used only when the theme provides all category icons
        if (d1 != null && d2 != null && d3 != null && d4 != null && d5 != null) {
            // Theme path: page 0 gets d6 or, when the theme lacks it, the bundled default
            // drawable; pages 1 to 5 get d1 to d5. A single missing d1 to d5 sends every tab to
            // the resource-id branch instead.
            icons = new Drawable[]{
                    d6 == null ? drawableDefaults : d6,
                    d1,
                    d2,
                    d3,
                    d4,
                    d5
            };
        } else {
            // Fallback path: resource ids from the styled attributes, in the same page order with
            // icon6 first.
            icons = new Integer[]{
                    icon6,
                    icon1,
                    icon2,
                    icon3,
                    icon4,
                    icon5
            };
        }

        // The default background resource acts as a marker: while the attribute still holds it,
        // the plain background colour is painted instead of the drawable.
        if (backgroundRes != R.drawable.foto_emoji_ime_bg) {
            rootView.setBackgroundResource(backgroundRes);
        } else {
            rootView.setBackgroundColor(backgroundColor);
        }

        rootView.findViewById(R.id.foto_line_cross_spec_emoji).setBackgroundResource(crossSpecRes);
        backKeyboardButton.setBackgroundResource(tabBackgroundRes);
        backSpaceButton.setBackgroundResource(tabBackgroundRes);

        // For both buttons a theme drawable takes precedence over the styled resource id.
        Drawable dD = ThemeResourceManager.getDrawableByName("back_keyboard_icon");
        if (dD != null) {
            backKeyboardButton.setImageDrawable(dD);
        } else {
            backKeyboardButton.setImageResource(vBackKeyboardRes);
        }

        Drawable dS = ThemeResourceManager.getDrawable(6);
        if (dS != null) {
            backSpaceButton.setImageDrawable(dS);
        } else {
            backSpaceButton.setImageResource(vBackSpaceRes);
        }


    }

    private void init() {
        prefs = getContext().getSharedPreferences("emoji_preferences", Context.MODE_PRIVATE);
        // Inflating with this view as root attaches the layout to it, and the call returns this
        // view, not the layout's top element.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.foto_emoji_layout, this);
        // swallow clicks on the panel background
        rootView.findViewById(R.id.emoji_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tabStrip = (PagerSlidingTabStrip) rootView .findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        backSpaceButton = (ImageButton) rootView.findViewById(R.id.back_space);
        backKeyboardButton = (ImageButton) rootView.findViewById(R.id.back_keyboard);

        // Deferred so setupPages runs after the constructor has set icons and indicatorColor;
        // View.postDelayed queues the runnable until the view is attached, and it then runs on the
        // UI thread.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setupPages();
            }
        }, 50);
    }

    public AdEmojiListener getEventListener() {
        return listener;
    }

    /**
     * Button handlers read this field on each press, but the adapters built in setupPages are
     * handed whatever listener is set when that call runs.
     */
    public void setEventListener(AdEmojiListener eventListener) {
        this.listener = eventListener;
    }

    private void setupPages() {
        pages = new ArrayList<RecyclerView>();

        // One page per tab icon, six here; since categoryArrays has five entries and is indexed
        // with i - 1, the page count must not exceed categoryArrays.length + 1.
        int dim = icons.length;

        for (int i = 0; i < dim; ++i) {
            String[] emojis;
            RecyclerView page = (RecyclerView) View.inflate(getContext(), R.layout.foto_emoji_page_layout, null);
            GridLayoutManager lm = new GridLayoutManager(getContext(), 7);
            page.setLayoutManager(lm);
            // Page 0 gets no string list of its own; its grid adapter is built from the first
            // category further down.
            if (i == (0)) {
                emojis = new String[0];

            } else {
                emojis = getResources().getStringArray(categoryArrays[i - 1]);
            }

            if (i == 1) {
                // In the seven-column grid, item 0 of page 1 spans the whole row unless the ad
                // mark is removed. For example, with the ad shown, item 0 takes 7 spans and items
                // 1 onward take 1 each, seven to a row.
                lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int i) {
                        return PreferenceHelper.isKeyboardRemoveAdMark() || i != 0 ? 1 : 7;
                    }
                });
                // The second argument is true exactly when the span lookup above widens item 0.
                if (PreferenceHelper.isKeyboardRemoveAdMark()) {
                    page.setAdapter(new EmojiCellAdapter(emojis, false, getContext(), listener, emojiAdapter));
                } else {
                    page.setAdapter(new EmojiCellAdapter(emojis, true, getContext(), listener, emojiAdapter));
                }

            } else if (i == 0) {
                // This branch is reached on the first pass, so emojiAdapter is set before any
                // EmojiCellAdapter receives it.
                emojiAdapter = new EmojiGridAdapter(false, getContext(), listener, getContext().getResources().getStringArray(categoryArrays[0]));
                page.setAdapter(emojiAdapter);
            } else {
                page.setAdapter(new EmojiCellAdapter(emojis, false, getContext(), listener, emojiAdapter));
            }
            pages.add(page);
        }

        pagerAdapter = new AdEmojiPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setOnPageChangeListener(pageChangeListener);
        tabStrip.setViewPager(viewPager);
        tabStrip.setIndicatorColor(indicatorColor);
        // Restores the tab stored by pageChangeListener, defaulting to 0 on first use.
        viewPager.setCurrentItem(prefs.getInt("last_tab", 0));

        backSpaceButton.setOnClickListener(backSpaceClick);
        backSpaceButton.setOnLongClickListener(backSpaceLongClick);
        backSpaceButton.setOnTouchListener(backSpaceTouch);
        backKeyboardButton.setOnClickListener(keyboardClick);

        // Then selects page 0, so the panel ends on page 0 whatever last_tab held.
        this.viewPager.setCurrentItem(0);


    }

    private OnClickListener backSpaceClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // A short tap deletes once; with no listener set it does nothing.
            if (listener != null) {
                listener.onBackSpace();
            }
        }
    };

    private OnClickListener keyboardClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onKeyboardBack();
            }
        }
    };

    private OnLongClickListener backSpaceLongClick = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Repeating starts only when a listener is set, which repeatRunnable depends on
            // because it calls the listener without a null check.
            if (listener != null) {
                longPressing = true;
                handler.post(repeatRunnable);
            }
            // Consumed, so the click listener does not also fire when the press ends.
            return true;
        }
    };

    private OnTouchListener backSpaceTouch = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false so the button still handles the touch itself for clicks and long
            // clicks; only release or cancel is watched, to stop the repeat.
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (longPressing) {
                    longPressing = false;
                    handler.removeCallbacks(repeatRunnable);
                }
            }
            return false;
        }
    };

    /**
     * True from a long press until the finger lifts or the gesture is cancelled; repeatRunnable
     * stops rescheduling once it turns false.
     */
    private boolean longPressing;

    // repeats backspace while the button is held down
    private Runnable repeatRunnable = new Runnable() {

        @Override
        public void run() {
            // Reschedules itself every 50 ms, about 20 deletions per second of holding; the
            // removeCallbacks in backSpaceTouch also drops a run already pending.
            if (longPressing) {
                listener.onBackSpace();
                handler.postDelayed(this, 50);
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // commit writes synchronously on the UI thread; setupPages reads the saved index back.
            prefs.edit().putInt("last_tab", position).commit();
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    public interface AdEmojiListener {

        void onEmojiSelected(String emoji);

        void onBackSpace();

        void onKeyboardBack();
    }

    /**
     * Serves the prebuilt pages: instantiateItem adds the stored view and returns it as its own
     * key, destroyItem removes it from the container while the list keeps it, and isViewFromObject
     * compares identity.
     */
    private class AdEmojiPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.TabIconProvider {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object getPageIcon(int position) {
            // Returns a Drawable or an Integer, depending on which icon set the constructor chose.
            return icons[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = pages.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    public void setCurrentEmojiPage(int page) {
        // Does nothing until setupPages has created the adapter.
        if (pagerAdapter == null || pagerAdapter.getCount() < 0) {
            return;
        }
        this.viewPager.setCurrentItem(page);
        // Makes page 1's adapter rebind its items after each page change requested here.
        if (pages != null && pages.size() > 1) {
            pages.get(1).getAdapter().notifyDataSetChanged();
        }
    }


}
