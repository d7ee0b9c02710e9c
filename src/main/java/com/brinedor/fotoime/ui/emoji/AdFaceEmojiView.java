/*
 * Builds an emoji input panel with one tab per icon: the first three pages are three-column grids
 * of face strings and the last page is a multi-column list of multi-line text art. The constructor
 * resolves colours, icons and backgrounds from styled attributes and lets ThemeResourceManager
 * override each one. It stores the tab icons in the static tabIcons and inflates the layout, and
 * 50 ms later populatePages builds the pages, wires the pager and tab strip, and attaches the
 * button listeners. Taps on cells, delete and keyboard are forwarded to the EventListener. The
 * first grid can start with a full-width ad cell whose view is shared through the static
 * AdLayoutHolder.facePageAdLayout. The selected tab is saved under "last_tab_face" and restored on
 * the next build.
 */
package com.brinedor.fotoime.ui.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.adloadhelper.ads.NativeAdListener;
import com.brinedor.adloadhelper.ads.NativeAdViewLayout;
import com.brinedor.adloadhelper.ads.nativeutil.AdEvent;
import com.brinedor.fotoime.AppStyles;
import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.ads.BannerTransparentAdView;
import com.brinedor.fotoime.theme.apk.ThemeResourceManager;
import com.brinedor.fotoime.ui.staggerview.MultiColumnListView;
import com.brinedor.fotoime.utils.AdLayoutHolder;
import com.brinedor.fotoime.utils.PreferenceHelper;

import java.util.ArrayList;

public class AdFaceEmojiView extends LinearLayout {

    /**
     * Holds either Drawables (theme icons) or Integer resource ids (attribute icons), so pages
     * read it as Object; it is static, so each new instance's constructor replaces what an earlier
     * instance stored.
     */
    private static Object[] tabIcons;

    /**
     * String arrays for every page except the last, indexed by page number; populatePages reads
     * index i for pages before the last, so tabIcons may have at most one more entry than this
     * array.
     */
    private static final int[] facePageArrays = { R.array.facekeyboard_face1, R.array.facekeyboard_happy,
            R.array.facekeyboard_unhappy };

    /**
     * Callbacks for the host; every call site checks for a null listener except repeatRunnable,
     * which runs only after a long press that saw a listener.
     */
    public static interface EventListener {

        /**
         * Receives either one grid cell's string or a whole text-art entry from the last page.
         */
        public void onEmojiClick(String emoji);

        public void onDeleteClick();

        public void onKeyboardClick();

    }

    /**
     * Set by the delete long-press and cleared on release or cancel; repeatRunnable keeps
     * rescheduling itself only while it is true.
     */
    private boolean longPressing;

    /**
     * Set from inflate with this view as root, so it refers to this LinearLayout itself and the
     * backgrounds set on it apply to the whole panel.
     */
    private View rootView;

    private PagerSlidingTabStrip tabStrip;

    private ViewPager pager;

    /**
     * Built once by populatePages and kept for the view's life; the pager adapter adds and removes
     * these same objects instead of creating pages.
     */
    private ArrayList<View> pageViews;

    private EventListener listener;

    private SharedPreferences prefs;

    private EmojiPagerAdapter pagerAdapter;

    private ImageButton backSpaceButton;
    private ImageButton backKeyboardButton;

    /**
     * Starts from the styled attribute and is replaced by a non-zero theme colour; it is applied
     * as the tab strip's indicator colour.
     */
    private int underlineColor;

    /**
     * Same attribute-then-theme rule as underlineColor; set on every grid cell's text in bindItem.
     */
    private int keyTextColor;

    public EventListener getEventListener() {
        return listener;
    }

    public AdFaceEmojiView(Context context) {
        this(context, null);
    }

    public AdFaceEmojiView(Context context, AttributeSet attrs) {
        // Uses the theme attribute as default style, so a theme can restyle the panel without
        // attributes in the XML.
        this(context, attrs, R.attr.funFaceEmojiViewStyle);
    }

    public AdFaceEmojiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A new page builds its own ad view: the one kept from an earlier page reports its load
        // to that page's adapter and container.
        AdLayoutHolder.facePageAdLayout = null;

        // Each value is read by styleable index with a bundled fallback, so a style that leaves an
        // attribute out still yields a usable resource or colour.
        TypedArray array = context.obtainStyledAttributes(attrs, AppStyles.Styleable.FuncationFaceEmoji, defStyle,
                R.style.FuncationFaceEmoji);
        int emojiBackgroundResId = array.getResourceId(1, R.drawable.foto_emoji_ime_bg);
        int emojiBackgroundColor = array.getColor(2, getResources().getColor(R.color.emoji_background));
        int tabBackgroundResId = array.getResourceId(3, R.drawable.foto_background_tab);
        int emojiKeyboardIconResId = array.getResourceId(0, R.drawable.foto_keyboard_icon_white);
        int emojiDeleteIconResId = array.getResourceId(5, R.drawable.foto_sym_keyboard_delete_holo);

        int crossLineResId = array.getResourceId(4, R.drawable.foto_line_cross_spec);
        int selectorFacekbFaceResId = array.getResourceId(8, R.drawable.selector_facekeyboard_face);
        int selectorFacekbHappyResId = array.getResourceId(9, R.drawable.selector_facekeyboard_happy);
        int selectorFacekbUnhappyResId = array.getResourceId(11, R.drawable.selector_facekeyboard_unhappy);
        int selectorFacekbHeartResId = array.getResourceId(10, R.drawable.selector_facekeyboard_heart);

        underlineColor = array.getColor(7, getResources().getColor(R.color.new_gif_underline_color));
        keyTextColor = array.getColor(6, getResources().getColor(android.R.color.white));

        // The array is returned to the framework here, so every attribute needed later must
        // already be copied into locals above.
        array.recycle();

        // These lookups may return null when the active theme package lacks the named drawable;
        // the nulls decide the icon branch below.
        Drawable selectorFacekbFaceDrawable = ThemeResourceManager.getDrawableByName("selector_facekeyboard_face");
        Drawable selectorFacekbHappyDrawable = ThemeResourceManager.getDrawableByName("selector_facekeyboard_happy");
        Drawable selectorFacekbUnhappyDrawable = ThemeResourceManager.getDrawableByName("selector_facekeyboard_unhappy");
        Drawable selectorFacekbHeartDrawable = ThemeResourceManager.getDrawableByName("selector_facekeyboard_heart");

        Drawable tab_emoji_border_foregroud = ThemeResourceManager.getDrawable(18);
        Drawable tab_emoji_background = ThemeResourceManager.getDrawable(17);
        StateListDrawable tab_emoji_item_selector = null;
        // A StateListDrawable uses the first state set that matches, so the pressed and selected
        // cases, listed first, show the background and any other state falls through to the
        // border.
        if (tab_emoji_background != null && tab_emoji_border_foregroud != null) {
            tab_emoji_item_selector = new StateListDrawable();
            tab_emoji_item_selector.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_focused },
                    tab_emoji_background);

            tab_emoji_item_selector.addState(new int[] { android.R.attr.state_pressed, -android.R.attr.state_focused },
                    tab_emoji_background);
            tab_emoji_item_selector.addState(new int[] { -android.R.attr.state_pressed, android.R.attr.state_selected },
                    tab_emoji_background);
            tab_emoji_item_selector.addState(new int[] { android.R.attr.state_selected }, tab_emoji_background);
            // An empty state set matches every state, so it must stay last or it would hide the
            // earlier entries.
            tab_emoji_item_selector.addState(new int[] {}, tab_emoji_border_foregroud);
        }
        // Theme drawables are used only if face, happy, unhappy and the built selector all exist;
        // one missing item sends every tab to attribute resources, keeping the set from one
        // source.
        if (selectorFacekbFaceDrawable != null && selectorFacekbHappyDrawable != null
                && selectorFacekbUnhappyDrawable != null && tab_emoji_item_selector != null) {
            // The fourth tab takes the theme's heart drawable when present and otherwise the
            // selector built from the theme's tab background and border.
            tabIcons = new Drawable[] { selectorFacekbFaceDrawable, selectorFacekbHappyDrawable,
                    selectorFacekbUnhappyDrawable,
                    (selectorFacekbHeartDrawable == null ? tab_emoji_item_selector : selectorFacekbHeartDrawable) };

        }
        else {

            // Boxed ids so the array still holds objects; both branches give four tabs, and with
            // three face arrays populatePages builds three grids and one text-art page.
            tabIcons = new Integer[] { selectorFacekbFaceResId, selectorFacekbHappyResId, selectorFacekbUnhappyResId,
                    selectorFacekbHeartResId };
        }

        // Must come before the lines below, since rootView and both buttons are assigned inside
        // initViews.
        initViews();
        // A style that names a background other than the default gets that image; otherwise the
        // panel falls back to the plain colour attribute.
        if (emojiBackgroundResId != R.drawable.foto_emoji_ime_bg) {
            rootView.setBackgroundResource(emojiBackgroundResId);
        }
        else {
            rootView.setBackgroundColor(emojiBackgroundColor);
        }
        rootView.findViewById(R.id.face_emoji_line_cross_spec).setBackgroundResource(crossLineResId);

        backKeyboardButton.setBackgroundResource(tabBackgroundResId);
        backSpaceButton.setBackgroundResource(tabBackgroundResId);

        // A result of 0 is taken to mean the theme has no such colour, so a theme cannot set a
        // fully transparent zero colour through this route.
        int underlineColorValue = ThemeResourceManager.getColor("underlineColor");
        if (underlineColorValue != 0) {
            underlineColor = underlineColorValue;
        }
        int keyTextColorValue = ThemeResourceManager.getColor("keyTextColor");

        if (keyTextColorValue != 0) {
            keyTextColor = keyTextColorValue;
        }

        // Theme icon wins; otherwise the icon resource from the style or its default.
        Drawable back_keyboard_icon_drawable = ThemeResourceManager.getDrawableByName("back_keyboard_icon");

        if (back_keyboard_icon_drawable != null) {
            backKeyboardButton.setImageDrawable(back_keyboard_icon_drawable);
        }
        else {
            backKeyboardButton.setImageResource(emojiKeyboardIconResId);
        }

        // Same theme-first rule as the keyboard icon, with the style's delete icon as fallback.
        Drawable emojiDeleteIconDrawable = ThemeResourceManager.getDrawable(6);
        if (emojiDeleteIconDrawable != null) {
            backSpaceButton.setImageDrawable(emojiDeleteIconDrawable);
        }
        else {
            backSpaceButton.setImageResource(emojiDeleteIconResId);
        }
    }

    private void initViews() {
        // Private preferences file that holds only the last selected tab index for this panel.
        prefs = getContext().getSharedPreferences("emoji_preferences", Context.MODE_PRIVATE);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.emoji_facekeyboard_layout, this);
        rootView.findViewById(R.id.emoji_facekey).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Consumes clicks on the face keyboard area.
            }
        });
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.face_tabs);
        pager = (ViewPager) rootView.findViewById(R.id.face_pager);
        backSpaceButton = (ImageButton) rootView.findViewById(R.id.back_space);
        backKeyboardButton = (ImageButton) rootView.findViewById(R.id.back_keyboard);
        // Pages are built after a 50 ms delay, so the buttons have no listeners and the pager no
        // adapter until it runs; the listener fields used there are already set, since field
        // initializers run before the constructor body.
        postDelayed(new Runnable() {
            public void run() {
                populatePages();
            }
        }, 50);
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    private void populatePages() {
        pageViews = new ArrayList<View>();
        // With four icons: i = 0 builds the face grid, 1 and 2 the happy and unhappy grids, and 3,
        // the last, the text-art list.
        int numPages = tabIcons.length;
        for (int i = 0; i < numPages; i++) {

            RecyclerView gridView = (RecyclerView) View.inflate(getContext(), R.layout.foto_emoji_page_layout, null);
            // Three spans per row; the span lookup below makes the ad cell fill a whole row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);

            gridView.setLayoutManager(gridLayoutManager);
            if (i == 0) {
                String[] emojis = getResources().getStringArray(facePageArrays[i]);

                // With ads enabled, position 0 takes all 3 spans, so the faces start on the next
                // row; otherwise every cell takes one span.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {

                        if (!PreferenceHelper.isKeyboardRemoveAdMark() && position == 0) {
                            return 3;
                        }
                        else
                            return 1;
                    }
                });

                // The ad flag is fixed when the adapter is created; it decides whether item count
                // and positions include the extra ad cell.
                if (PreferenceHelper.isKeyboardRemoveAdMark()) {
                    gridView.setAdapter(new EmojiGridAdapter(emojis, false));
                }
                else {
                    gridView.setAdapter(new EmojiGridAdapter(emojis, true));
                }

                pageViews.add(gridView);
            }
            else if (i == numPages - 1) {
                MultiColumnListView multiColumnListView = (MultiColumnListView) View.inflate(getContext(),
                        R.layout.foto_emoji_gridview_heart, null);

                multiColumnListView.setAdapter(new TextListAdapter(getContext(), messageTexts));

                pageViews.add(multiColumnListView);
            }
            else {
                // Middle pages never show an ad, so their positions map straight to the array.
                String[] emojis = getResources().getStringArray(facePageArrays[i]);
                gridView.setAdapter(new EmojiGridAdapter(emojis, false));
                pageViews.add(gridView);
            }

        }
        // The pager needs its adapter before the tab strip binds to it, and the indicator colour
        // and saved tab are applied only after both are wired.
        pagerAdapter = new EmojiPagerAdapter();
        pager.setAdapter(pagerAdapter);
        tabStrip.setOnPageChangeListener(pageChangeListener);
        tabStrip.setViewPager(pager);
        tabStrip.setIndicatorColor(underlineColor);
        // Restores the last tab selected through pageChangeListener, or the first tab when nothing
        // was saved.
        pager.setCurrentItem(prefs.getInt("last_tab_face", 0));
        backSpaceButton.setOnClickListener(deleteClickListener);
        backSpaceButton.setOnLongClickListener(deleteLongClickListener);
        backSpaceButton.setOnTouchListener(deleteTouchListener);
        backKeyboardButton.setOnClickListener(keyboardClickListener);

    }

    /**
     * Serves the prebuilt pageViews and supplies each tab's icon from tabIcons at the same index.
     */
    private class EmojiPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.TabIconProvider {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page but keeps it in pageViews, so instantiateItem can add the same
            // view back later.
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        /**
         * image tab
         */
        public Object getPageIcon(int index) {
            // Returns a Drawable or an Integer id depending on which branch filled tabIcons; the
            // tab strip handles both as an Object.
            return tabIcons[index];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity.
            View v = pageViews.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(View v1, Object v2) {
            return v1 == v2;
        }
    }

    /**
     * Serves one grid page; when showAd is true, position 0 is an ad cell and every string shifts
     * down by one.
     */
    class EmojiGridAdapter extends RecyclerView.Adapter {
        /**
         * View type codes returned by getItemViewType and switched on in createItemHolder.
         */
        private final int textType = 0;
        private final int adType = 1;

        private String[] items;
        private boolean showAd;

        public EmojiGridAdapter(String[] items, boolean showAd) {
            this.items = items;
            this.showAd = showAd;
        }

        class ItemHolder extends RecyclerView.ViewHolder {

            public TextView textView;

            public int viewType;

            public ItemHolder(View itemView, int viewType) {
                super(itemView);
                this.viewType = viewType;
                // Only text cells look up a TextView; ad holders keep textView null and are bound
                // through adContainer instead.
                if (viewType == textType) {
                    textView = (TextView) itemView.findViewById(R.id.emoji_textview);
                }
            }
        }

        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {

            View convertView = null;;

            switch (viewType) {
                case textType:

                    convertView = View.inflate(getContext(), R.layout.foto_emoji_cell_textview, null);

                    break;
                case adType:
                    convertView = View.inflate(getContext(), R.layout.foto_emoji_ad_layout, null);

                    // Remembers this adapter's ad container when its ad cell is created, so
                    // bindItem and onAdLoaded can reach it without the holder.
                    adContainer = (LinearLayout) convertView.findViewById(R.id.foto_emoji_ad_container);
                    break;
            }

            ItemHolder itemHolder = new ItemHolder(convertView, viewType);

            return itemHolder;
        }

        /**
         * A single field per adapter, matching the single ad cell at position 0; it stays null
         * until an ad holder is created.
         */
        public LinearLayout adContainer;

        public void bindItem(ItemHolder holder, int position) {
            if (holder.viewType == textType) {
                if (showAd) {
                    // Moves past the ad cell: with 30 strings there are 31 positions, and position
                    // 1 shows items[0].
                    position = position - 1;
                }
                holder.textView.setText(items[position]);
                // The tag carries the string, so the shared click handler reads what to send from
                // the clicked view itself.
                holder.textView.setTag(items[position]);
                holder.textView.setTextColor(keyTextColor);
                holder.textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onEmojiClick((String) v.getTag());
                        }
                    }
                });
            }
            else if (holder.viewType == adType) {
                // Checked on every bind, so an ad cell bound after ads are turned off is hidden
                // even though the adapter still counts it.
                if (PreferenceHelper.isKeyboardRemoveAdMark()) {
                    adContainer.setVisibility(GONE);
                }
                else {

                    // The ad view is kept in a static holder and reused across binds of this
                    // page: a child view can have only one parent, so it is detached from its
                    // previous container before being added here.
                    if (AdLayoutHolder.facePageAdLayout != null) {
                        // Asks the kept ad view to refresh before it is reattached to the new
                        // container.
                        AdLayoutHolder.facePageAdLayout.refreshAd();

                        ViewGroup p = (ViewGroup) AdLayoutHolder.facePageAdLayout.getParent();
                        if (p != null) {
                            // Clears every child of the old container, not just the ad view, since
                            // the container exists only to hold the ad.
                            p.removeAllViews();
                        }

                        // A kept view whose ad never loaded is not shown; the container stays
                        // hidden.
                        if (AdLayoutHolder.facePageAdLayout.getIsLoadSuccessed()) {

                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);

                            adContainer.addView(AdLayoutHolder.facePageAdLayout, layoutParams);

                            adContainer.setVisibility(VISIBLE);
                        }
                        else {
                            adContainer.setVisibility(GONE);
                        }
                    }
                    else {
                        // The page's first bind creates the ad with the application context, and
                        // keeps the container hidden until onAdLoaded attaches and shows it.
                        AdLayoutHolder.facePageAdLayout = new NativeAdViewLayout(FotoApplication.getInstance(),
                                new BannerTransparentAdView(FotoApplication.getInstance()),
                                "YOUR_NATIVE_AD_PLACEMENT_ID", new NativeAdListener() {

                                    @Override
                                    public void onAdLoaded(AdEvent arg0) {
                                        // Runs whenever the load finishes, so it reattaches to
                                        // this adapter's current container and shows it.
                                        if (adContainer != null) {
                                            if (AdLayoutHolder.facePageAdLayout != null) {

                                                ViewGroup p = (ViewGroup) AdLayoutHolder.facePageAdLayout.getParent();
                                                if (p != null) {
                                                    p.removeAllViews();
                                                }

                                                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                                        ViewGroup.LayoutParams.MATCH_PARENT);

                                                adContainer.addView(AdLayoutHolder.facePageAdLayout, layoutParams);

                                                adContainer.setVisibility(VISIBLE);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onAdFailed(AdEvent arg0) {
                                    }

                                    @Override
                                    public void onAdClicked(AdEvent arg0) {
                                    }
                                });
                        // Hidden until onAdLoaded, so the grid shows no empty full-width row while
                        // the ad loads.
                        adContainer.setVisibility(GONE);
                    }
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only the first position of an ad-enabled adapter is the ad cell; all others are
            // text.
            if (showAd && position == 0) {
                return adType;
            }
            else
                return textType;
        }

        @Override
        public int getItemCount() {
            // Adds one position for the ad cell, matching the offset applied in bindItem.
            return showAd ? items.length + 1 : items.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }
    }

    /**
     * Backs the text-art page: one cell per entry, and a tap sends the whole entry to the
     * listener.
     */
    public class TextListAdapter extends BaseAdapter {
        private Context context;

        private String[] texts;

        public TextListAdapter(Context context, String[] texts) {
            this.context = context;
            this.texts = texts;
        }

        @Override
        public int getCount() {
            return this.texts.length;
        }

        @Override
        public Object getItem(int position) {
            return this.texts[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses recycled cells; only a newly inflated cell gets a TextHolder, so the tag is
            // always present when read below.
            if (convertView == null) {
                convertView = View.inflate(this.context, R.layout.foto_emoji_art_water_fall_item, null);

                convertView.setTag(new TextHolder((TextView) convertView.findViewById(R.id.emoji_art_water_fall_item)));
            }

            TextHolder holder = (TextHolder) convertView.getTag();

            final String text = texts[position];

            holder.textView.setText(text);

            // A new listener is set on each call, so a recycled cell sends the text of its current
            // position, not the one it showed before.
            holder.textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onEmojiClick(text);
                }
            });

            return convertView;
        }

    }

    static class TextHolder {

        public TextView textView;

        public TextHolder(TextView textView) {
            this.textView = textView;
        }
    }

    /**
     * Created on the thread that builds the view, and used to schedule the repeated delete while a
     * long press lasts.
     */
    private Handler handler = new Handler();

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String emoji = (String) view.getTag(view.getId());
            if (listener != null) {
                listener.onEmojiClick(emoji);
            }
        }
    };

    /**
     * A single tap deletes once; after a long press the consumed long click stops this from also
     * firing on release.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onDeleteClick();
            }
        }
    };
    /**
     * Forwards the keyboard button tap so the host can switch back from this panel.
     */
    private View.OnClickListener keyboardClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onKeyboardClick();
            }
        }
    };

    /**
     * A long press starts repeated deletes only when a listener is set; deleteTouchListener still
     * sees the release.
     */
    private View.OnLongClickListener deleteLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                longPressing = true;
                handler.post(repeatRunnable);
            }
            // Consumed, so the framework does not also fire the click listener on release.
            return true;
        }
    };

    /**
     * Ends the repeat loop on release or cancel; without this, repeatRunnable would keep
     * rescheduling itself.
     */
    private View.OnTouchListener deleteTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (longPressing) {
                    longPressing = false;
                    handler.removeCallbacks(repeatRunnable);
                }
            }
            // Returns false so the button still handles the touch and can detect clicks and long
            // presses.
            return false;
        }
    };

    /**
     * Deletes once, then reschedules itself every 50 ms while longPressing holds; a one-second
     * hold after the long press gives about twenty deletes.
     */
    private Runnable repeatRunnable = new Runnable() {
        public void run() {
            if (longPressing) {
                listener.onDeleteClick();
                handler.postDelayed(this, 50);
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // commit writes the index at once, and populatePages reads the same key the next time
            // pages are built.
            prefs.edit().putInt("last_tab_face", position).commit();
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Each entry starts and ends with a newline and is sent whole to onEmojiClick; the count sets
     * the number of cells on the last page.
     */
    private String messageTexts[] = new String[] {
            "\n☁☁☁☁☁☁☁\n☁🎀🎀☁🎀🎀☁\n🎀🎀🎀🎀🎀🎀🎀\n🎀🎀🎀🎀🎀🎀🎀\n🎀🎀🎀🎀🎀🎀🎀\n☁🎀🎀🎀🎀🎀☁\n☁☁🎀🎀🎀☁☁\n☁☁☁🎀☁☁☁\n☁☁☁☁☁☁☁\n",

            "\n🍸💗💗🍸💗💗🍸\n💗💗💗💗😍😍😍\n💗💗💗💗😍💗😍\n🍸💗💗💗😍💗😍\n🍸🍸💗💗😍😍😍\n🍸🍸🍸💗🍸🍸🍸\n🍸💜💜🍸💜💜🍸\n💜💜💜💜💜💜💜\n💜🌹💜🌹💜💜💜\n🍸🌹💜🌹💜💜🍸\n🍸🌹💜🌹💜🍸🍸\n🍸🍸🌹💜🍸🍸🍸\n",

            "\n🎀✨👱💗👸✨🎀\n🎀✨👨💜👩✨🎀\n🎀✨👴💙👵✨🎀\n🎀✨🐯💛🐰✨🎀\n🎀✨👽💚💀✨🎀\n AllYouNeedIsLove\n😍💓😘💘😜💝☺\n",

            "\n🌴🍃🌺🌺🍃🌴\n💛🌻🌻🌻🌻💚\n🌻🌻   😍  🌻🌻\n🌻 Love YOU 🌻\n🌻🌻   🌹  🌻🌻\n💚🌻🌻🌻🌻💛\n🌴🍃🌺🌺🍃🌴\n",

            "\n✨💎💎💎💎✨\n💎💎💎💎💎💎\n💎💎💎💎💎💎\n✨💎💎💎💎✨\n✨✨💎💎✨✨\n🌟🌟🌟🌟🌟🌟\n",

            "\n    💝💝     💝💝    \n💝🍡🍡💝🍡🍡💝\n💝🍡🍡🍡🍡🍡💝\n💝     Miss you!    💝\n     💝🍡🍡🍡💝     \n          💝🍡💝          \n               💝               \n",

            "\n☁☁☁😍☁☁☁\n☁☁☁☁😃☁☁\n😊☁☁☁☁😏☁\n☁☁😝☺☁😚☁\n😁☁☁☁☁😉☁\n☁☁☁☁😄☁☁\n☁☁☁😜☁☁☁\n☁☁☁☁~~LOL*\n",

            "\n⚡ /■ ■ ■\\💢\n    |  🔥 🔥   |   ⚡\n    |     👃    👂\n⚡ \\＿👄💨/\nI'm Sssso ANGRY!\n♨♨♨♨♨♨♨\n",

            "\n⛳⛳⛳⛳⛳⛳⛳\n⛳⛳⛳💣⛳⛳⛳\n⛳⛳💣💣💣⛳⛳\n⛳💣💣💣💣💣⛳\n💣💣💣💣💣💣💣\n💣💣💣💣💣💣💣\n⛳💣⛳💣⛳💣⛳\n⛳⛳⛳💣⛳⛳⛳\n⛳⛳💣💣💣⛳⛳\n⛳⛳⛳⛳⛳⛳⛳\n",

            "\n💐💐😉😊💐💐\n ☕ Cheer Up  🍵\n🍂 ✨ )) ✨    🍂\n🍂┃  (( * ┣┓ 🍂\n🍂┃*💗 ┣┛ 🍂\n🍂┗━━┛     🍂\n 🎂  For YOU  🍰\n💐💐😌😚💐💐\n",

            "\n💤💤💤💤、、、\n、、、💤、、、、\n、、💤、、、、、\n、💤、、、、、、\n💤💤💤💤、、、\n、、、💤💤💤、\n、、、、、💤、\n、、、、💤、、\n、、、💤💤💤、\n💤💤、、、、、\n、💤、、、、、、\n💤💤、、、😪zZ\nSo Sleeeeeeepy💨\n",

            "\n🌻🌻🌻🌻🌻\n  ♥CHEER♥  \n.*🌟╦╦╔╗🌟*.\n*.🌟║║╠╝🌟.*\n*.🌟╚╝╩+🌟*.\n🍀🍀🍀🍀🍀\n",

            "\n💛💛💛💛💛💛💛\n ☎👧💓💓💓👦☎\n📱👗👉❗👈👕📱\n ☎👖\u00a0Call\u00a0\u00a0me\u00a0👖☎\n💛💛💛💛💛💛💛\n",

            "\n🍃🌹🌹🌹🌹🌹🍃\n?*🌹∵*. 🌹🍃'*🎈\n🎁＼*🍃🌹:.*🌹/🎁\n🎉  ＼🌹🍃🌹*/ 🎉\n         ￣ 🎀 ￣\n💓ValentinesDay💓\n",

            "\n☀☀☀☀☀☀☀\n☀🌹🌹☀🌹🌹☀\n🌹☀☀🌹☀☀🌹\n🌹MISS ☀ YOU🌹\n☀🌹☀☀☀🌹☀\n☀☀🌹☀🌹☀☀\n☀☀☀🌹☀☀☀\n🍀🍀 HAPPY 🍀🍀\nVALENTINE'S DAY\n🌙🌙🌙🌹🌙🌙🌙\n🌙🌙🌹🌙🌹🌙🌙\n🌙🌹🌙🌙🌙🌹🌙\n🌹LOVE 🌙 YOU🌹\n🌹🌙🌙🌹🌙🌙🌹\n🌙🌹🌹🌙🌹🌹🌙\n🌙🌙🌙🌙🌙🌙🌙\n",

            "\n🎈🎈🎈🎈🎈\n✨my dear✨\n🌹🎩🎩🎩🌹\n🌹🎩🎩🎩🌹\n🎩🎩🎩🎩🎩\n🌹😊😊😊🌹\n😊💗😊💗😊\n💗😊😊😊💗\n😊💗💗💗😊\n🌹😊😊😊🌹\n💎💎happy💎\n🎶valentine's\n🎁day🎁🎁🎁\n🔔🔔🔔🔔🔔\n",

            "\n🌹🎶Happy🎶🌹\n/ Valentines day /\n💛🎈🎈🎈🎈💛\n💛s🎀s \u3161 🎩 💛\n💛s😍s🌹 😍💛\n\u3161👋🌟-🌟👇\u3161\n💛🎉🎉🎉🎉💛\n~with my all 🌹~\n",

            "\n・+ \"🎅  🌙•   ✨\n 🌟   。  • ..☁:\n /  ☁   ⚡ *  + ✨\n ✨❕Merry✨ 🌟\n🎈  Christmas❕\n🏠🏢🚶🏃🏦💒\n🌷🌷🌷🌷🌷🌷🌷\n",

            "\n🌟。♥。😉。🍀\n。🎁 。🎉。🌟\n✨。＼｜／。🌺\nHappy New Year!\n💜。／｜＼。💎\n。☀。 🌹。🌙。\n🌟。 😍。 🎶\n",

            "\n🎀🎀🐤🐤🎀🎀\n🎀. 🐤🐤🐤  .🎀\n🎀🐤🐤🐤🐤🎀\n🎀🐤🐤🐤🐤🎀\n🎀. 🐤🐤🐤  .🎀\n🎀🎀🎀🎀🎀🎀\n  \"Happy Easter!\"\n",

            "\n*-\u24bd\u24b6\u24c5\u24c5\u24ce-*" + "\n" + "✨🌹🌹🌹✨" + "\n" + "🌹✨✨✨🌹" + "\n" + "🌹🎁🎩🎁🌹" + "\n" + "🌹🎁👨🎁🌹" + "\n" + "🌹🎁👔🎁🌹" + "\n" + "🌹🎁👟🎁🌹" + "\n" + "🌹✨✨✨🌹"
            + "\n" + "✨🌹🌹🌹✨" + "\n" + "  \u24bb\u24b6\u24c9\u24bd\u24ba\u24c7'"
            + "\u24c8  " + "\n" + " 💜~\u24b9\u24b6\u24ce~💜 " + "\n",

            "\n☀☀☀☀☀☀\n🌴🌴🌴🌴🌴🌴\n🏊🏄🏊🏊🏄🏊\n🐳🐬🐳🐬🐳🐬\n",
    };
}
