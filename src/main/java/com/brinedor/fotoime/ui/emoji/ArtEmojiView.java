/*
 * Shows a fixed list of multi-line emoji art texts in a multi-column list inside an input panel,
 * and passes taps to one listener that is shared by every instance. The constructor first inflates
 * the layout and wires the buttons, then applies styled attributes and theme drawables to those
 * same views. The grid's adapter is attached 50 ms later by a posted task. The backspace button
 * sends one delete per tap. A long press starts a self-reposting task that deletes every 50 ms
 * until the finger lifts or the gesture is cancelled.
 */
package com.brinedor.fotoime.ui.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.fotoime.AppStyles;
import com.brinedor.fotoime.theme.apk.ThemeResourceManager;
import com.brinedor.fotoime.ui.staggerview.MultiColumnListView;

/**
 * Panel view that hosts the art list, a back-to-keyboard button and a backspace button, all taken
 * from one inflated layout.
 */
public class ArtEmojiView extends LinearLayout {

    private View rootView;
    private MultiColumnListView gridView;

    /**
     * Field initializers run after the superclass constructor, so getContext() already returns the
     * context here. Because the Handler is bound to the main looper, every repeat-delete callback
     * runs on the UI thread.
     */
    private Handler handler = new Handler(getContext().getMainLooper());

    /**
     * Static, so every instance and every adapter reports to the same listener, and the last call
     * to setEventListener wins. Each call site checks for null, so taps are simply dropped while
     * no listener is set.
     */
    private static EmojiListener eventListener;

    public static EmojiListener getEventListener() {
        return eventListener;
    }

    /**
     * Replaces the listener for all instances at once. Passing null makes taps and single deletes
     * do nothing.
     */
    public static void setEventListener(EmojiListener eventListener) {
        ArtEmojiView.eventListener = eventListener;
    }

    /**
     * Each entry is inserted whole as one text when tapped. Every entry begins with a newline and
     * uses embedded newlines for its rows, so the art starts on its own line after the cursor. The
     * array order is the display order, because the adapter uses the position as both the index
     * and the id.
     */
    private String[] artEmojis = {
            "\n" +
            "☁☁☁☁☁☁☁\n" +
                    "☁🎀🎀☁🎀🎀☁\n" +
                    "🎀🎀🎀🎀🎀🎀🎀\n" +
                    "🎀🎀🎀🎀🎀🎀🎀\n" +
                    "🎀🎀🎀🎀🎀🎀🎀\n" +
                    "☁🎀🎀🎀🎀🎀☁\n" +
                    "☁☁🎀🎀🎀☁☁\n" +
                    "☁☁☁🎀☁☁☁\n" +
                    "☁☁☁☁☁☁☁\n",
            "\n" +
                    "🍸💗💗🍸💗💗🍸\n" +
                    "💗💗💗💗😍😍😍\n" +
                    "💗💗💗💗😍💗😍\n" +
                    "🍸💗💗💗😍💗😍\n" +
                    "🍸🍸💗💗😍😍😍\n" +
                    "🍸🍸🍸💗🍸🍸🍸\n" +
                    "🍸💜💜🍸💜💜🍸\n" +
                    "💜💜💜💜💜💜💜\n" +
                    "💜🌹💜🌹💜💜💜\n" +
                    "🍸🌹💜🌹💜💜🍸\n" +
                    "🍸🌹💜🌹💜🍸🍸\n" +
                    "🍸🍸🌹💜🍸🍸🍸\n",
            "\n" +
                    "🎀✨👱💗👸✨🎀\n" +
                    "🎀✨👨💜👩✨🎀\n" +
                    "🎀✨👴💙👵✨🎀\n" +
                    "🎀✨🐯💛🐰✨🎀\n" +
                    "🎀✨👽💚💀✨🎀\n" +
                    " AllYouNeedIsLove\n" +
                    "😍💓😘💘😜💝☺\n",
            "\n" +
                    "🌴🍃🌺🌺🍃🌴\n" +
                    "💛🌻🌻🌻🌻💚\n" +
                    "🌻🌻   😍  🌻🌻\n" +
                    "🌻 Love YOU 🌻\n" +
                    "🌻🌻   🌹  🌻🌻\n" +
                    "💚🌻🌻🌻🌻💛\n" +
                    "🌴🍃🌺🌺🍃🌴\n",
            "\n" +
                    "✨💎💎💎💎✨\n" +
                    "💎💎💎💎💎💎\n" +
                    "💎💎💎💎💎💎\n" +
                    "✨💎💎💎💎✨\n" +
                    "✨✨💎💎✨✨\n" +
                    "🌟🌟🌟🌟🌟🌟\n",
            "\n" +
                    "    💝💝     💝💝    \n" +
                    "💝🍡🍡💝🍡🍡💝\n" +
                    "💝🍡🍡🍡🍡🍡💝\n" +
                    "💝     Miss you!    💝\n" +
                    "     💝🍡🍡🍡💝     \n" +
                    "          💝🍡💝          \n" +
                    "               💝               \n",
            "\n" +
                    "☁☁☁😍☁☁☁\n" +
                    "☁☁☁☁😃☁☁\n" +
                    "😊☁☁☁☁😏☁\n" +
                    "☁☁😝☺☁😚☁\n" +
                    "😁☁☁☁☁😉☁\n" +
                    "☁☁☁☁😄☁☁\n" +
                    "☁☁☁😜☁☁☁\n" +
                    "☁☁☁☁~~LOL*\n",
            "\n" +
                    "⚡ /■ ■ ■\\💢\n" +
                    "    |  🔥 🔥   |   ⚡\n" +
                    "    |     👃    👂\n" +
                    "⚡ \\＿👄💨/\n" +
                    "I'm Sssso ANGRY!\n" +
                    "♨♨♨♨♨♨♨\n",
            "\n" +
                    "⛳⛳⛳⛳⛳⛳⛳\n" +
                    "⛳⛳⛳💣⛳⛳⛳\n" +
                    "⛳⛳💣💣💣⛳⛳\n" +
                    "⛳💣💣💣💣💣⛳\n" +
                    "💣💣💣💣💣💣💣\n" +
                    "💣💣💣💣💣💣💣\n" +
                    "⛳💣⛳💣⛳💣⛳\n" +
                    "⛳⛳⛳💣⛳⛳⛳\n" +
                    "⛳⛳💣💣💣⛳⛳\n" +
                    "⛳⛳⛳⛳⛳⛳⛳\n",
            "\n" +
                    "💐💐😉😊💐💐\n" +
                    " ☕ Cheer Up  🍵\n" +
                    "🍂 ✨ )) ✨    🍂\n" +
                    "🍂┃  (( * ┣┓ 🍂\n" +
                    "🍂┃*💗 ┣┛ 🍂\n" +
                    "🍂┗━━┛     🍂\n" +
                    " 🎂  For YOU  🍰\n" +
                    "💐💐😌😚💐💐\n",
            "\n" +
                    "💤💤💤💤、、、\n" +
                    "、、、💤、、、、\n" +
                    "、、💤、、、、、\n" +
                    "、💤、、、、、、\n" +
                    "💤💤💤💤、、、\n" +
                    "、、、💤💤💤、\n" +
                    "、、、、、💤、\n" +
                    "、、、、💤、、\n" +
                    "、、、💤💤💤、\n" +
                    "💤💤、、、、、\n" +
                    "、💤、、、、、、\n" +
                    "💤💤、、、😪zZ\n" +
                    "So Sleeeeeeepy💨\n",
            "\n" +
                    "🌻🌻🌻🌻🌻\n" +
                    "  ♥CHEER♥  \n" +
                    ".*🌟╦╦╔╗🌟*.\n" +
                    "*.🌟║║╠╝🌟.*\n" +
                    "*.🌟╚╝╩+🌟*.\n" +
                    "🍀🍀🍀🍀🍀\n",
            "\n" +
                    "💛💛💛💛💛💛💛\n" +
                    " ☎👧💓💓💓👦☎\n" +
                    "📱👗👉❗👈👕📱\n" +
                    " ☎👖\u00a0Call\u00a0\u00a0me\u00a0👖☎\n" +
                    "💛💛💛💛💛💛💛\n",
            "\n" +
                    "🍃🌹🌹🌹🌹🌹🍃\n" +
                    "?*🌹∵*. 🌹🍃'*🎈\n" +
                    "🎁＼*🍃🌹:.*🌹/🎁\n" +
                    "🎉  ＼🌹🍃🌹*/ 🎉\n" +
                    "         ￣ 🎀 ￣\n" +
                    "💓ValentinesDay💓\n",
            "\n" +
                    "☀☀☀☀☀☀☀\n" +
                    "☀🌹🌹☀🌹🌹☀\n" +
                    "🌹☀☀🌹☀☀🌹\n" +
                    "🌹MISS ☀ YOU🌹\n" +
                    "☀🌹☀☀☀🌹☀\n" +
                    "☀☀🌹☀🌹☀☀\n" +
                    "☀☀☀🌹☀☀☀\n" +
                    "🍀🍀 HAPPY 🍀🍀\n" +
                    "VALENTINE'S DAY\n"+
                    "🌙🌙🌙🌹🌙🌙🌙\n" +
                    "🌙🌙🌹🌙🌹🌙🌙\n" +
                    "🌙🌹🌙🌙🌙🌹🌙\n" +
                    "🌹LOVE 🌙 YOU🌹\n" +
                    "🌹🌙🌙🌹🌙🌙🌹\n" +
                    "🌙🌹🌹🌙🌹🌹🌙\n" +
                    "🌙🌙🌙🌙🌙🌙🌙\n",
            "\n" +
                    "🎈🎈🎈🎈🎈\n" +
                    "✨my dear✨\n"+
                    "🌹🎩🎩🎩🌹\n" +
                    "🌹🎩🎩🎩🌹\n" +
                    "🎩🎩🎩🎩🎩\n" +
                    "🌹😊😊😊🌹\n" +
                    "😊💗😊💗😊\n" +
                    "💗😊😊😊💗\n" +
                    "😊💗💗💗😊\n" +
                    "🌹😊😊😊🌹\n" +
                    "💎💎happy💎\n" +
                    "🎶valentine's\n" +
                    "🎁day🎁🎁🎁\n" +
                    "🔔🔔🔔🔔🔔\n",
            "\n" +
                    "🌹🎶Happy🎶🌹\n" +
                    "/ Valentines day /\n" +
                    "💛🎈🎈🎈🎈💛\n" +
                    "💛s🎀s ㅡ 🎩 💛\n" +
                    "💛s😍s🌹 😍💛\n" +
                    "ㅡ👋🌟-🌟👇ㅡ\n" +
                    "💛🎉🎉🎉🎉💛\n" +
                    "~with my all 🌹~\n",
            "\n" +
                    "・+ \"🎅  🌙•   ✨\n" +
                    " 🌟   。  • ..☁:\n" +
                    " /  ☁   ⚡ *  + ✨\n" +
                    " ✨❕Merry✨ 🌟\n" +
                    "🎈  Christmas❕\n" +
                    "🏠🏢🚶🏃🏦💒\n" +
                    "🌷🌷🌷🌷🌷🌷🌷\n",
            "\n" +
                    "🌟。♥。😉。🍀\n" +
                    "。🎁 。🎉。🌟\n" +
                    "✨。＼｜／。🌺\n" +
                    "Happy New Year!\n" +
                    "💜。／｜＼。💎\n" +
                    "。☀。 🌹。🌙。\n" +
                    "🌟。 😍。 🎶\n",
            "\n" +
                    "🎀🎀🐤🐤🎀🎀\n" +
                    "🎀. 🐤🐤🐤  .🎀\n" +
                    "🎀🐤🐤🐤🐤🎀\n" +
                    "🎀🐤🐤🐤🐤🎀\n" +
                    "🎀. 🐤🐤🐤  .🎀\n" +
                    "🎀🎀🎀🎀🎀🎀\n" +
                    "  \"Happy Easter!\"\n",
            "\n" +
                    "*-ⒽⒶⓅⓅⓎ-*\n" +
                    "✨🌹🌹🌹✨\n" +
                    "🌹✨✨✨🌹\n" +
                    "🌹🎁🎩🎁🌹\n" +
                    "🌹🎁👨🎁🌹\n" +
                    "🌹🎁👔🎁🌹\n" +
                    "🌹🎁👟🎁🌹\n" +
                    "🌹✨✨✨🌹\n" +
                    "✨🌹🌹🌹✨\n" +
                    "  ⒻⒶⓉⒽⒺⓇ'Ⓢ  \n" +
                    " 💜~ⒹⒶⓎ~💜 \n",
            "\n" +
                    "☀☀☀☀☀☀\n" +
                    "🌴🌴🌴🌴🌴🌴\n" +
                    "🏊🏄🏊🏊🏄🏊\n" +
                    "🐳🐬🐳🐬🐳🐬\n"
    };
    /**
     * A single tap deletes exactly once. Repeated deleting is handled separately by the long-press
     * path below.
     */
    private View.OnClickListener backSpaceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(eventListener != null) {
                eventListener.onDeletePressed();
            }
        }
    };

    /**
     * Set only by a long press and cleared only by the touch listener. The repeat task checks it
     * on each run, so clearing it stops the chain even if a callback is already queued.
     */
    private boolean longPressActive;
    /**
     * Starts repeat deletion only when a listener exists, so the repeat task can call the listener
     * without its own null check. Returns true, so the long press is consumed and the release
     * fires no extra click.
     */
    private View.OnLongClickListener backSpaceLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if(eventListener != null) {
                longPressActive = true;
                handler.post(repeatDeleteTask);
            }
            return true;
        }
    };

    /**
     * The first run happens at once when the long press posts it. Each run deletes once and
     * reposts itself 50 ms later, so holding the button for 500 ms after the long press fires
     * gives about eleven deletes. It relies on the long-press handler having checked for a
     * listener before starting the chain.
     */
    private Runnable repeatDeleteTask = new Runnable() {
        public void run() {
            if(longPressActive) {
                eventListener.onDeletePressed();
                handler.postDelayed(this, 50);
            }
        }
    };

    /**
     * Stops the repeat chain on release or cancel, using both the flag and removeCallbacks so that
     * no queued run fires afterwards. It returns false, so the button's own click and long-click
     * detection still receives every event.
     */
    private View.OnTouchListener backSpaceTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if(longPressActive) {
                    longPressActive = false;
                    handler.removeCallbacks(repeatDeleteTask);
                }
            }
            return false;
        }
    };

    /**
     * Delegates with null attributes, so only the default style attribute and the fallback style
     * supply values.
     */
    public ArtEmojiView(Context context) {
        this(context, null);
    }

    public ArtEmojiView(Context context,
                        AttributeSet attrs
    ) {
        // Uses the theme's art-panel style attribute as the default style, so a theme can restyle
        // the panel without any XML attributes.
        this(context,attrs,R.attr.funArtEmojiViewStyle);
    }

    /**
     * Views must exist before styling, so initViews runs before the attributes are read. Each
     * styled value falls back to a bundled drawable or color when neither the XML, the theme nor
     * the fallback style sets it.
     */
    public ArtEmojiView(Context context,
                        AttributeSet attrs, int defStyle
    ) {
        super(context, attrs, defStyle);

        initViews();

        // The styleable array is read by index (0 to 5) rather than by generated constants. The
        // fallback style supplies values the theme does not define.
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyles.Styleable.FuncationArtEmoji,defStyle, R.style.FuncationArtEmoji);

        int back_keyboard_id = a.getResourceId(
                0,
                R.drawable.foto_keyboard_icon_white
        );
        int back_space_id = a.getResourceId(
                4,
                R.drawable.foto_sym_keyboard_delete_holo
        );
        int back_tab_id = a.getResourceId(
                3,
                R.drawable.foto_background_tab
        );
        int crossSpec_id = a.getResourceId(
                5,
                R.drawable.foto_line_cross_spec
        );

        // The default here is a color value, not a drawable id. The check below treats any result
        // that differs from that color as a resource to use as the background.
        int background_id = a.getResourceId(
                1,
                getResources().getColor(R.color.emoji_background)
        );

        int color = a.getColor(
                2,
                getResources().getColor(R.color.emoji_background)
        );
        // Every value has already been copied into locals, so the TypedArray can be released
        // before the views are touched.
        a.recycle();
        // If no background resource was styled, the panel uses the color attribute at index 2
        // instead, which itself defaults to the same panel color.
        if(background_id != getResources().getColor(R.color.emoji_background))
        {
            rootView.setBackgroundResource(background_id);
        }
        else
        {
            rootView.setBackgroundColor(color);
        }

        rootView.findViewById(R.id.art_line_cross_spec).setBackgroundResource(crossSpec_id);



        // Both buttons share the same tab background resource.
        backSpaceButton.setBackgroundResource(back_tab_id);
        backKeyboardButton.setBackgroundResource(back_tab_id);

        // A drawable from the active theme package takes priority. Only when the lookup returns
        // null is the styled or bundled icon used.
        Drawable backKeyboardDrawable =  ThemeResourceManager.getDrawableByName("back_keyboard_icon");
        if(null != backKeyboardDrawable)
        {
            backKeyboardButton.setImageDrawable(backKeyboardDrawable);
        }
        else {
            backKeyboardButton.setImageResource(back_keyboard_id);

        }

        // Same theme-first rule for the backspace icon, looked up by number instead of by name.
        Drawable  backSpaceDrawable = ThemeResourceManager.getDrawable(6);
        if(null != backSpaceDrawable)
        {
            backSpaceButton.setImageDrawable(backSpaceDrawable);
        }
        else {
            backSpaceButton.setImageResource(back_space_id);

        }
    }
    /**
     * Assigned in initViews, which runs before the constructor body uses them, so they are
     * non-null there.
     */
    private ImageButton backKeyboardButton, backSpaceButton;

    /**
     * Inflates the layout, finds the child views and attaches all listeners. It has to run before
     * any code that touches rootView or the buttons.
     */
    private void initViews() {

        // Inflating with this view as the root attaches the layout's children to it and returns
        // the root, so rootView refers to this panel itself.
        rootView = View.inflate(getContext(), R.layout.foto_emoji_art_layout, this);
        // Adding a click listener makes the panel clickable, so taps on its empty area are
        // consumed here rather than reaching whatever lies behind the panel.
        rootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // consumes clicks on the empty area of the view
            }
        });

        gridView = (MultiColumnListView) rootView.findViewById(R.id.art_gridview);

        backKeyboardButton = (ImageButton) rootView.findViewById(R.id.art_back_keyboard);
        backSpaceButton = (ImageButton) rootView.findViewById(R.id.art_back_space);

        backKeyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(eventListener != null) {
                    eventListener.onBackToKeyboard();
                }
            }
        });

        // All three backspace listeners share the longPressActive flag and the handler. Together
        // they give one delete per tap and repeated deletes while held.
        backSpaceButton.setOnClickListener(backSpaceClickListener);
        backSpaceButton.setOnLongClickListener(backSpaceLongClickListener);
        backSpaceButton.setOnTouchListener(backSpaceTouchListener);

        // The adapter is attached 50 ms later instead of during construction. Until then the grid
        // stays empty.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                populateGrid();
            }
        }, 50);
    }

    /**
     * Creates a fresh adapter over the art array each time it is called. The array itself is
     * passed in, not a copy.
     */
    private void populateGrid() {
        EmojiAdapter adapter = new EmojiAdapter(getContext(), this.artEmojis);
        gridView.setAdapter(adapter);
    }

    /**
     * Inner class, so click handlers can reach the shared static listener. Its count, items and
     * ids all come directly from the array it is given.
     */
    class EmojiAdapter extends BaseAdapter {

        private Context context;
        private String[] emojis;

        public EmojiAdapter(Context context, String[] emojis) {
            this.context = context;
            this.emojis = emojis;
        }

        @Override
        public int getCount() {
            return this.emojis.length;
        }

        @Override
        public Object getItem(int position) {
            return this.emojis[position];
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, so ids stay stable only while the array order stays the
            // same.
            return (long) position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (null == view) {
                view = View.inflate(this.context, R.layout.foto_emoji_art_water_fall_item, null);
                view.setTag(new ItemHolder((TextView) view.findViewById(R.id.emoji_art_water_fall_item)));
            }

            ItemHolder holder = (ItemHolder) view.getTag();

            final String emoji = this.emojis[position];
            holder.textView.setText(emoji);
            // A new listener is set on every bind, so a recycled row always reports the text of
            // its current position, not the text it showed before.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(eventListener != null) {
                        eventListener.onEmojiSelected(emoji);
                    }
                }
            });
            return view;
        }
    }


    /**
     * Static holder stored as the row's tag. It only caches the row's TextView.
     */
    static class ItemHolder {

        public TextView textView;

        public ItemHolder(TextView textView) {
            this.textView = textView;
        }
    }

    /**
     * Callbacks from the panel: the chosen art text, a request to return to the keyboard, and one
     * delete per call. During a long press, the delete callback is called repeatedly.
     */
    public interface EmojiListener {
        public void onEmojiSelected(String text);
        public void onBackToKeyboard();
        public void onDeletePressed();
    }

}
