/*
 * Builds an emoji keyboard panel: a tab strip over a ViewPager of five GridView pages, one per
 * emoji category, plus backspace and back-to-keyboard buttons. The constructor inflates the layout
 * and resolves colours and icons, preferring ThemeResourceManager resources over styled
 * attributes, and stores the tab icons in a static array. setupPages is posted 50 ms later and
 * builds one page per icon. Each cell displays the emoji decoded from a hex code point but reports
 * the raw hex string to the EmojiListener. The chosen tab persists in SharedPreferences, and a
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
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.fotoime.AppStyles;
import com.brinedor.fotoime.theme.apk.ThemeResourceManager;

import java.util.ArrayList;

public class EmojiView extends LinearLayout {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Null until the deferred setupPages call creates it.
     */
    private EmojiPagerAdapter pagerAdapter;

    /**
     * Pages built once and reused by EmojiPagerAdapter; each index lines up with both
     * categoryArrays and icons.
     */
    private ArrayList<GridView> pages;

    private ImageButton backSpaceButton;
    private ImageButton backKeyboardButton;
    private EmojiListener listener;

    /**
     * Five Drawables from the theme or five Integer resource ids, in page order; getPageIcon hands
     * either type to the tab strip. Because it is static, every EmojiView shares it, and the
     * latest construction sets the icons for all of them.
     */
    private static Object[] icons;

    /**
     * One string-array resource per page; page i reads categoryArrays[i], so icons.length must not
     * exceed these five entries.
     */
    private static final int[] categoryArrays = {
            R.array.foto_emoji_faces,
            R.array.foto_emoji_objects,
            R.array.foto_emoji_nature,
            R.array.foto_emoji_places,
            R.array.foto_emoji_symbols,
    };

    /**
     * Field initializers run after the superclass constructor, so getContext() is already set; the
     * handler runs repeatRunnable on the main thread.
     */
    private Handler handler = new Handler(getContext().getMainLooper());

    private SharedPreferences prefs;
    private int indicatorColor;
    private View rootView;

    public EmojiView(Context context) {
        this(context, null);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.funEmojiViewStyle);
    }

    public EmojiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must run before the attribute code below, which styles rootView and the buttons that
        // init looks up.
        init();

        TypedArray a = context.obtainStyledAttributes(attrs, AppStyles.EmojiStyleable.FuncationEmoji, defStyle, R.style.FuncationEmoji);

        // Attribute indices must follow the order of AppStyles.EmojiStyleable.FuncationEmoji.
        int backgroundRes = a.getResourceId(1, R.drawable.foto_emoji_ime_bg);
        int backgroundColor = a.getColor(2, getResources().getColor(R.color.emoji_background));
        int tabBackgroundRes = a.getResourceId(3, R.drawable.foto_background_tab);
        int vBackKeyboardRes = a.getResourceId(0, R.drawable.foto_keyboard_icon_white);

        int vBackSpaceRes = a.getResourceId(6, R.drawable.foto_sym_keyboard_delete_holo);
        int crossSpecRes  = a.getResourceId(4,  R.drawable.foto_line_cross_spec);
        indicatorColor = a.getColor(12, getResources().getColor(R.color.new_gif_underline_color));

        int icon1 = a.getResourceId(9,R.drawable.ic_emoji_people_light);
        int icon2 = a.getResourceId(8,R.drawable.ic_emoji_objects_light);
        int icon3 = a.getResourceId(7,R.drawable.ic_emoji_nature_light);
        int icon4 = a.getResourceId(10,R.drawable.ic_emoji_places_light);
        int icon5 = a.getResourceId(11,R.drawable.ic_emoji_symbols_light);

        a.recycle();


         // A theme colour of 0 counts as absent and keeps the styled or default indicator colour.
         int indicatorColorTheme = ThemeResourceManager.getColor("underlineColor");
        if(indicatorColorTheme!=0){
            indicatorColor = indicatorColorTheme;
        }

        Drawable d1 = ThemeResourceManager.getDrawableByName("ic_emoji_people_light");
        Drawable d2 = ThemeResourceManager.getDrawableByName("ic_emoji_objects_light");
        Drawable d3 = ThemeResourceManager.getDrawableByName("ic_emoji_nature_light");
        Drawable d4 = ThemeResourceManager.getDrawableByName("ic_emoji_places_light");
        Drawable d5 = ThemeResourceManager.getDrawableByName("ic_emoji_symbols_light");


        // theme drawables are used only when the theme provides all category icons
        if(d1 != null && d2 != null && d3 != null && d4 != null && d5 != null) {
            // It is all five theme icons or none: one missing theme drawable switches every tab to
            // the styled resource ids below.
            icons = new Drawable[]{
                    d1,
                    d2,
                    d3,
                    d4,
                    d5
            };
        } else{
            icons = new Integer[]{
                    icon1,
                    icon2,
                    icon3,
                    icon4,
                    icon5
            };
        }

        // While the attribute still holds the default background resource, the plain background
        // colour is painted instead of that drawable.
        if(backgroundRes != R.drawable.foto_emoji_ime_bg){
            rootView.setBackgroundResource(backgroundRes);
        }else{
            rootView.setBackgroundColor(backgroundColor);
        }

        rootView.findViewById(R.id.foto_line_cross_spec_emoji).setBackgroundResource(crossSpecRes);
        backKeyboardButton.setBackgroundResource(tabBackgroundRes);
        backSpaceButton.setBackgroundResource(tabBackgroundRes);

        // For both buttons a theme drawable takes precedence over the styled resource id.
        Drawable dD =    ThemeResourceManager.getDrawableByName("back_keyboard_icon");
        if(dD!=null){
            backKeyboardButton.setImageDrawable(dD);
        }else{
            backKeyboardButton.setImageResource(vBackKeyboardRes);
        }

        Drawable dS = ThemeResourceManager.getDrawable(6);
        if(dS!=null){
            backSpaceButton.setImageDrawable(dS);
        }else{
            backSpaceButton.setImageResource(vBackSpaceRes);
        }


    }

    private void init() {
        prefs = getContext().getSharedPreferences("emoji_preferences", Context.MODE_PRIVATE);
        // Inflating with this view as root attaches the layout to it and returns this view.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.foto_emoji_layout, this);
        // swallow clicks on the panel background
        rootView.findViewById(R.id.emoji_layout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        tabStrip = (PagerSlidingTabStrip)rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        backSpaceButton = (ImageButton) rootView.findViewById(R.id.back_space);
        backKeyboardButton = (ImageButton) rootView.findViewById(R.id.back_keyboard);

        // Deferred so setupPages runs after the constructor has set icons and indicatorColor; the
        // view's queue holds it until the view is attached, and it then runs on the UI thread.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                setupPages();
            }
        }, 50);
    }

    public EmojiListener getEventListener() {
        return listener;
    }

    public void setEventListener(EmojiListener listener) {
        // Cell and button handlers read this field when tapped, so a listener set after setupPages
        // still receives events.
        this.listener = listener;
    }

    private void setupPages() {
        pages = new ArrayList<GridView>();

        // Page count follows icons, which has five entries in either constructor branch.
        int dim = icons.length;

        for (int i = 0; i < dim; ++i) {
            // Each entry is a hex code point string, decoded per cell in EmojiTextAdapter.getView.
            String[] emojis = getResources().getStringArray(categoryArrays[i]);
            EmojiTextAdapter adapter = new EmojiTextAdapter(getContext(), emojis);
            GridView page = (GridView) View.inflate(getContext(), R.layout.foto_emoji_gridview, null);
            page.setAdapter(adapter);
            pages.add(page);

            // Reads the tag set in getView; it delivers the same hex string as the cell's own
            // click handler.
            page.setOnItemClickListener(emojiItemClick);
        }


        pagerAdapter = new EmojiPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setOnPageChangeListener(pageChangeListener);
        tabStrip.setViewPager(viewPager);
        tabStrip.setIndicatorColor(indicatorColor);

        // Restores the last tab saved by pageChangeListener, 0 on first use.
        viewPager.setCurrentItem(prefs.getInt("last_tab", 0));

        backSpaceButton.setOnClickListener(backSpaceClick);
        backSpaceButton.setOnLongClickListener(backSpaceLongClick);
        backSpaceButton.setOnTouchListener(backSpaceTouch);
        backKeyboardButton.setOnClickListener(keyboardClick);

    }

    private OnClickListener backSpaceClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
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
            if (listener != null) {
                longPressing = true;
                handler.post(repeatRunnable);
            }
            // Returning false leaves the long press unconsumed, so the framework also runs
            // backSpaceClick when the press ends, adding one deletion after the repeat stops.
            return false;
        }
    };

    private OnTouchListener backSpaceTouch = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false so the button still handles the touch for clicks and long clicks; only
            // release or cancel is watched, to end the repeat.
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
            // Reschedules itself every 50 ms, about 20 deletions per second of holding; relies on
            // backSpaceLongClick having started it only when a listener was set.
            if (longPressing) {
                listener.onBackSpace();
                handler.postDelayed(this, 50);
            }
        }
    };

    private AdapterView.OnItemClickListener emojiItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
            // The clicked child is the cell TextView, whose tag is keyed by its own view id, so
            // this reads back the hex string stored in getView.
            String emoji = (String)childView.getTag(childView.getId());

            if (listener != null) {
                listener.onEmojiSelected(emoji);
            }
        }
    };

    private AdapterView.OnItemClickListener faceItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
            String emoji = (String)childView.getTag(childView.getId());

            if (listener != null) {
                listener.onEmojiSelected(emoji);
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // commit writes synchronously on the UI thread; setupPages reads the index back.
            prefs.edit().putInt("last_tab", position).commit();
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };


    /**
     * Binds an array of hex code point strings to TextView cells, keeping each recycled cell's
     * view lookup in an EmojiCellHolder.
     */
    class EmojiTextAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        private String[] emojis;

        public EmojiTextAdapter(Context context, String[] emojis) {
            this.inflater = LayoutInflater.from(context);
            this.emojis = emojis;
        }

        @Override
        public int getCount() {
            return emojis.length;
        }

        @Override
        public Object getItem(int position) {
            return emojis[position];
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; clicks identify the emoji by tag or position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View cell = convertView;

            // Only fresh cells are inflated and given a holder; a recycled convertView already
            // carries its holder as its tag.
            if( cell == null ) {
                cell = inflater.inflate( R.layout.foto_emoji_cell, null );
                EmojiCellHolder holder = new EmojiCellHolder( (TextView)cell );
                cell.setTag( holder );
            }

            EmojiCellHolder holder = (EmojiCellHolder)cell.getTag();

            getResources().getIdentifier("emoji_u" + emojis[position], "drawable", getContext().getPackageName());

            // each entry is the hex code point of the emoji
            String emoji = String.valueOf(Character.toChars(Integer.decode("0x" + emojis[position])));

            // Shows the decoded character: for example "1f600" becomes 0x1F600 = 128512, which
            // Character.toChars turns into a surrogate pair of two chars. A non-hex entry throws
            // NumberFormatException, and a value above 0x10FFFF throws IllegalArgumentException.
            holder.emojiText.setText(emoji);
            // Keyed by the view's own id, so emojiItemClick can read it back from the same view.
            holder.emojiText.setTag(holder.emojiText.getId(), emojis[position]);
            // A new handler is attached on every bind so a recycled cell reports its current
            // position; it sends the hex string, not the decoded text.
            holder.emojiText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onEmojiSelected(emojis[position]);
                    }
                }
            });

            return cell;
        }
    }
    

    /**
     * Holds the cell's TextView so a recycled cell is rebound without another lookup.
     */
    static class EmojiCellHolder
    {
        public TextView emojiText;

        public EmojiCellHolder(TextView text) {
            emojiText = text;
        }
    }


    /**
     * Serves the prebuilt grids: instantiateItem adds the stored view and returns it as its own
     * key, destroyItem removes it from the container while the list keeps it, and isViewFromObject
     * compares identity.
     */
    private class EmojiPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.TabIconProvider {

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
            // Returns a Drawable or an Integer, depending on the icon set chosen in the
            // constructor.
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

    public interface EmojiListener {
        /**
         * Receives the hex code point string from the category array, not the rendered emoji.
         */
        void onEmojiSelected(String pText);

        void onBackSpace();

        void onKeyboardBack();
    }
}
