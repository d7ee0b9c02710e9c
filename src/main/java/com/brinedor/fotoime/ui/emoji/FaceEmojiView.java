/*
 * Shows text faces in a tabbed pager, with one scrollable grid page per string array, and forwards
 * taps on faces, the delete key and the back key to a FaceEmojiListener. The constructor inflates
 * the layout through initViews, then reads styled attributes and theme overrides to set the
 * background, the button icons, the underline color and the text color. The pages are built 50 ms
 * later by a posted runnable, which also wires the pager, the tab strip and the button listeners.
 * The static emojiIcons array chosen in the constructor sets how many pages are built and supplies
 * the tab icons. The last selected tab is kept in shared preferences.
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

public class FaceEmojiView extends LinearLayout {

    private ImageButton backSpaceButton;
    private ImageButton backKeyboardButton;
    private ViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    private FacePagerAdapter pagerAdapter;
    private SharedPreferences preferences;

    private FaceEmojiListener eventListener;
    private ArrayList<View> pages;
    /**
     * Static, so it is shared by every instance, and each constructor call replaces it. It holds
     * either three Drawables or three Integer resource ids, and FacePagerAdapter passes the
     * entries on unchanged.
     */
    private static Object[] emojiIcons;
    /**
     * Entry i is the string array for the page whose tab icon is emojiIcons[i]. loadEmojiPages
     * indexes both arrays with the same counter, so this array must have at least as many entries
     * as emojiIcons.
     */
    private static final int[] faceResourceArrays = new int[]{
            R.array.facekeyboard_face1, R.array.facekeyboard_happy,
            R.array.facekeyboard_unhappy};


    private View rootView;

    private Handler handler = new Handler();
    /**
     * Set by the long-click listener and cleared on touch up or cancel. repeatDeleteRunnable
     * checks it before each repeat.
     */
    private boolean longPressing;

    private int underlineColor;
    private int textColor;

    public FaceEmojiListener getEventListener() {
        return eventListener;
    }

    public FaceEmojiView(Context context) {
        this(context, null);
    }

    public FaceEmojiView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.funFaceEmojiViewStyle);
    }

    public FaceEmojiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // This must run before the attributes are applied, because the code below uses rootView
        // and the two buttons that initViews assigns.
        initViews();

        // The numeric indices below select entries of the styleable array. Each getter falls back
        // to the given default when the attribute is not set.
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyles.Styleable.FuncationFaceEmoji, defStyle, R.style.FuncationFaceEmoji);

        // background;
        int backgroundDrawable = a.getResourceId(1, R.drawable.foto_emoji_ime_bg);
        int backgroundColor = a.getColor(2, getResources().getColor(R.color.emoji_background));

        int backKeyboard = a.getResourceId(0, R.drawable.foto_keyboard_icon_white);

        int backSpace = a.getResourceId(5, R.drawable.foto_sym_keyboard_delete_holo);
        int facePageTabBackground = a.getResourceId(3, R.drawable.foto_background_tab);
        int lineCrossResId = a.getResourceId(4, R.drawable.foto_line_cross_spec);
        int faceIcon = a.getResourceId(8, R.drawable.selector_facekeyboard_face);
        int happyIcon = a.getResourceId(9, R.drawable.selector_facekeyboard_happy);
        int unhappyIcon = a.getResourceId(11, R.drawable.selector_facekeyboard_unhappy);
        underlineColor = a.getColor(7, getResources().getColor(R.color.new_gif_underline_color));
        textColor = a.getColor(6, getResources().getColor(android.R.color.white));

        a.recycle();

        // Theme tab icons are used only when all three are available
        Drawable faceDrawable = ThemeResourceManager.getDrawableByName("selector_facekeyboard_face");
        Drawable happyDrawable = ThemeResourceManager.getDrawableByName("selector_facekeyboard_happy");
        Drawable unhappyDrawable = ThemeResourceManager.getDrawableByName("selector_facekeyboard_unhappy");

        if (faceDrawable != null && happyDrawable != null && unhappyDrawable != null) {

            emojiIcons = new Drawable[]{faceDrawable, happyDrawable,
                    unhappyDrawable};

        } else {
            emojiIcons = new Integer[]{faceIcon,
                    happyIcon, unhappyIcon};

        }


        // A resolved background other than the default drawable is used as the background. When it
        // is the default drawable, the background color is used instead, so the default drawable
        // itself is never applied here.
        if (backgroundDrawable != R.drawable.foto_emoji_ime_bg) {

            rootView.setBackgroundResource(backgroundDrawable);
        } else {
            rootView.setBackgroundColor(backgroundColor);
        }

        rootView.findViewById(R.id.face_emoji_line_cross_spec).setBackgroundResource(lineCrossResId);
        backKeyboardButton.setBackgroundResource(facePageTabBackground);
        backSpaceButton.setBackgroundResource(facePageTabBackground);
        // A return of 0 is taken as no theme value, which leaves the styled underline color in
        // place. The text color below follows the same rule.
        int themeUnderlineColor = ThemeResourceManager.getColor("underlineColor");
        if (themeUnderlineColor != 0) {
            underlineColor = themeUnderlineColor;
        }

        int themeTextColor = ThemeResourceManager.getColor("keyTextColor");
        if (themeTextColor != 0)
            textColor = themeTextColor;

        Drawable backKeyboardDrawable = ThemeResourceManager.getDrawableByName("back_keyboard_icon");

        if (backKeyboardDrawable != null) {
            backKeyboardButton.setImageDrawable(backKeyboardDrawable);
        } else {
            backKeyboardButton.setImageResource(backKeyboard);
        }


        // When this returns null, the icon falls back to the styled back-space resource.
        Drawable backSpaceDrawable = ThemeResourceManager.getDrawable(6);

        if (backSpaceDrawable != null) {
            backSpaceButton.setImageDrawable(backSpaceDrawable);
        } else {
            backSpaceButton.setImageResource(backSpace);
        }

    }

    private void initViews() {
        preferences = getContext().getSharedPreferences("emoji_preferences", Context.MODE_PRIVATE);

        // Inflating with this view as the root attaches the layout to it and returns the root, so
        // rootView is this view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.emoji_facekeyboard_layout, this);
        // Setting a listener makes this view clickable, so it takes taps itself and does nothing
        // with them.
        rootView.findViewById(R.id.emoji_facekey).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dummy
            }
        });
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.face_tabs);
        pager = (ViewPager) rootView.findViewById(R.id.face_pager);
        backSpaceButton = (ImageButton) rootView.findViewById(R.id.back_space);
        backKeyboardButton = (ImageButton) rootView.findViewById(R.id.back_keyboard);

        // Until this runs, pages and pagerAdapter are null and the buttons have no listeners, so
        // taps in the first 50 ms do nothing.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loadEmojiPages();
            }
        }, 50);
    }

    public void setEventListener(FaceEmojiListener eventListener) {
        this.eventListener = eventListener;
    }

    private void loadEmojiPages() {
        pages = new ArrayList<View>();

        // The page count comes from emojiIcons, and faceResourceArrays is read with the same
        // index. With the three entries of each array, this builds three pages.
        for (int i = 0, N = emojiIcons.length; i < N; ++i) {
            String[] emojis = getResources().getStringArray(faceResourceArrays[i]);

            FaceGridAdapter adapter = new FaceGridAdapter(getContext(), emojis);

            GridView grid = (GridView) View.inflate(getContext(), R.layout.foto_emoji_gridview_face, null);
            grid.setAdapter(adapter);
            pages.add(grid);

            // Each cell also gets its own click listener in getView. Both paths report the same
            // emoji.
            grid.setOnItemClickListener(itemClickListener);
        }

        pagerAdapter = new FacePagerAdapter();
        pager.setAdapter(pagerAdapter);

        tabStrip.setOnPageChangeListener(pageChangeListener);
        tabStrip.setViewPager(pager);
        tabStrip.setIndicatorColor(underlineColor);

        // go to last selected tab
        pager.setCurrentItem(preferences.getInt("last_tab_face", 0));

        backSpaceButton.setOnClickListener(backSpaceClickListener);
        backSpaceButton.setOnLongClickListener(backSpaceLongClickListener);
        // The touch listener returns false, so the click and long-click listeners still receive
        // the gesture. The touch listener only watches for the finger lifting.
        backSpaceButton.setOnTouchListener(backSpaceTouchListener);

        backKeyboardButton.setOnClickListener(backKeyboardClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The cell view is the TextView inflated in getView, which stored its emoji as a tag
            // keyed by its own id.
            String emoji = (String) view.getTag(view.getId());
            if (eventListener != null) {
                eventListener.onEmojiSelected(emoji);
            }
        }
    };

    private View.OnClickListener backSpaceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (eventListener != null) {
                eventListener.onDelete();
            }
        }
    };

    private View.OnClickListener backKeyboardClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (eventListener != null) {
                eventListener.onBackKeyboard();
            }
        }
    };

    /**
     * Returning false leaves the long press unconsumed.
     */
    private View.OnLongClickListener backSpaceLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (eventListener != null) {
                longPressing = true;
                // post queues the first repeat at once. After that the runnable reschedules itself
                // until longPressing is cleared.
                handler.post(repeatDeleteRunnable);
            }
            return false;
        }
    };

    private View.OnTouchListener backSpaceTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (longPressing) {
                    longPressing = false;
                    // Removing the callback drops a repeat that is already queued, so no delete
                    // fires after release.
                    handler.removeCallbacks(repeatDeleteRunnable);
                }
            }
            return false;
        }
    };

    // Repeats the delete every 50 ms while the back space key is held
    private Runnable repeatDeleteRunnable = new Runnable() {
        @Override
        public void run() {
            if (longPressing) {
                // eventListener was checked for null when the long press began. It is called here
                // without a second check.
                eventListener.onDelete();
                handler.postDelayed(this, 50);
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageSelected(int position) {
            // commit writes the preference synchronously on the UI thread each time a tab is
            // selected.
            SharedPreferences.Editor preferencesEditor = preferences.edit();
            preferencesEditor.putInt("last_tab_face", position).commit();
        }
    };

    private class FacePagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.TabIconProvider {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in pages, so instantiateItem can add the same view back later instead
            // of inflating a new one.
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object getPageIcon(int position) {
            // Depending on the theme check in the constructor, this is a Drawable or an Integer
            // resource id. Converting it is left to the tab strip.
            return emojiIcons[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = pages.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so identity comparison is enough to
            // match a view with its page.
            return arg0 == arg1;
        }
    }

    class FaceGridAdapter extends BaseAdapter {
        public FaceGridAdapter(Context context, String[] emojis) {
            inflater = LayoutInflater.from(context);
            this.emojis = emojis;
        }

        private String[] emojis;

        private LayoutInflater inflater;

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
            // Every item reports id 0, so the grid cannot tell items apart by id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            CellHolder holder;

            // Two tag slots are used. The plain tag holds the CellHolder for recycling, and the
            // tag keyed by the view id holds the emoji for itemClickListener.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.foto_emoji_cell_textview, null);
                holder = new CellHolder((TextView) convertView);
                convertView.setTag(holder);
            } else {
                holder = (CellHolder) convertView.getTag();
            }
            holder.textView.setText(emojis[position]);
            // textColor already includes any theme override applied in the constructor.
            holder.textView.setTextColor(textColor);

            holder.textView.setTag(holder.textView.getId(), emojis[position]);
            // A new listener is created on every bind so that it captures the current position. A
            // recycled cell therefore reports the emoji it now shows, not the one it showed
            // before.
            holder.textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (eventListener != null) {
                        eventListener.onEmojiSelected(emojis[position]);
                    }
                }
            });

            return convertView;
        }
    }

    static class CellHolder {
        public TextView textView;

        public CellHolder(TextView textView) {
            this.textView = textView;
        }
    }

    /**
     * Implemented by the host to receive a selected face string, each delete, including each
     * repeat while the delete key is held, and the request to return to the keyboard.
     */
    public interface FaceEmojiListener {
        void onEmojiSelected(String emoji);

        void onDelete();

        void onBackKeyboard();
    }
}
