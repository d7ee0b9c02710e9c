/*
 * Hosts the keyboard window and switches it between the key grid, a full-height list of suggestion
 * words, and content pages (AdEmojiView, GifShowView, KeyboardEditorView and others) that a shared
 * ContentSwitcher shows inside one container. setDisplayMode picks a page by number and attaches
 * that page's listener. Each listener turns page events into text sent through the LatinIME given
 * to setLatinIme, or into delete key presses on the current InputConnection. Touches that start in
 * a top band of the key grid, or anywhere on it while the suggestion strip's extra panel is open,
 * are intercepted and replayed in the strip's coordinates. setLatinIme must be called before any
 * page event arrives, and onFinishInflate must have run before any display or touch method,
 * because they use the views it looks up.
 */
package com.android.inputmethod.latin;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.inputmethod.accessibility.AccessibilityUtils;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.fotoime.AppStyles;
import com.brinedor.fotoime.candidate.CandidateViewListAdapter;
import com.brinedor.fotoime.theme.apk.ThemeResourceManager;
import com.brinedor.fotoime.ui.CandidatesContainer;
import com.brinedor.fotoime.ui.ContentSwitcher;
import com.brinedor.fotoime.ui.StateListener;
import com.brinedor.fotoime.ui.SettingIndex.SettingIndexView;
import com.brinedor.fotoime.ui.emoji.AdEmojiView;
import com.brinedor.fotoime.ui.emoji.AdFaceEmojiView;
import com.brinedor.fotoime.ui.emoji.ArtEmojiView;
import com.brinedor.fotoime.ui.emoji.KeyboardEditorView;
import com.brinedor.fotoime.ui.gif.GifNewShowView;
import com.brinedor.fotoime.ui.gif.GifShowView;
import com.brinedor.fotoime.ui.picture.PictureShowView;
import com.brinedor.fotoime.ui.stickers.NewEmojiView;
import com.brinedor.fotoime.utils.DebugLog;
import com.brinedor.fotoime.utils.DeviceAppUtils;

import java.util.List;

/**
 * Root view of the keyboard window. The inflated layout must contain views with the ids looked up
 * in onFinishInflate, of the types cast there; otherwise inflation throws a ClassCastException, or
 * later calls fail on null.
 */
public final class InputView extends FrameLayout {

    /**
     * Read from outside this class. Every display mode except 1 sets it GONE, and so does
     * showSuggestionList; mode 1, showKeyboardView and showSuggestions make it visible again.
     */
    public MainKeyboardView keyboardView;
    private SuggestionStripView suggestionStripView;
    /**
     * Full-height list of suggestion words, filled by showSuggestionList and hidden by every other
     * display switch.
     */
    private ListView candidateListView;
    /**
     * Handed to ContentSwitcher in onFinishInflate. setDisplayMode sizes it to the key grid's
     * height and shows it for every page mode.
     */
    private RelativeLayout emojiViewContainer;
    /**自定义的搜索条栏
     *
     */
    private CandidatesContainer candidatesContainer;

    /**
     * The two routers are tried in this order by onInterceptTouchEvent, and the one that accepts a
     * down event is kept for the rest of that gesture.
     */
    private KeyboardTopTouchHandler keyboardTopTouchHandler;
    private SuggestionStripTouchHandler suggestionTouchHandler;
    /**
     * Null means touches get normal FrameLayout handling in onTouchEvent.
     */
    private ViewTouchRouter<?, ?> activeTouchHandler;
    /**
     * Scratch rectangle, refilled for each intercepted or routed event with this view's on-screen
     * bounds, so that local touch points can be shifted to screen coordinates.
     */
    private final Rect visibleRect = new Rect();

    private LatinIME latinIme;
    private LinearLayout mainKeyboardFrame;
    private SwitchEmojisReceiver switchEmojisReceiver;
    private KeyboardEditorView keyboardEditorView;

    /**
     * The last face or art emoji inserted. The next delete from those pages, or from the editor
     * page, removes that whole string at once while it still stands just before the cursor, and
     * resets this to null. Every other delete removes one character.
     */
    private String pendingDeleteText = null;
    /**
     * Last fallback background for the keyboard frame, used when loading the custom picture or the
     * theme background runs out of memory.
     */
    private final int backgroundResId = R.drawable.foto_skb_container_bg;
    /**
     * Read from the styled attributes in the constructor, then applied to both the candidate list
     * and the page container in onFinishInflate.
     */
    private int candidatesBackgroundRes = 0;

    /**
     * Tag for the height logs written by fitMainKeyboardFrame.
     */
    private String logTag = "InputView-mee";
    /**
     * Static, so each InputView that is built overwrites the value every reader sees.
     */
    public static int labelColor;
    /**
     * Color handed to each suggestion list adapter: the theme's value, or the label color when the
     * theme gives 0.
     */
    private int suggestedColor;
    /**
     * Passed to the settings page each time mode 7 opens it; it stays null until
     * setSettingIndexListener is called.
     */
    private StateListener settingIndexListener = null;

    /**
     * Registered only while the view is attached; the action it handles opens display mode 2.
     */
    private class SwitchEmojisReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("switch_emojis_action")) {
                Log.i("StickerAddReceiver", "onReceive: SWITCH_EMOJIS_ACTION");
                setDisplayMode(2);
            }
        }
    }

    /**
     * Reads three resource ids from the styled attributes, using the given defaults when an index
     * is unset, and resolves the label color once. Example: if ThemeResourceManager.getColor
     * returns 0, suggestedColor takes the same value as labelColor.
     */
    public InputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, AppStyles.Styleable.CandidatesContainer, defStyle,
                R.style.CandidatesContainer);
        transparentBgRes = a.getResourceId(26,
                R.drawable.foto_transparent_bg);
        candidatesBackgroundRes = a.getResourceId(5,
                R.color.candidates_list_background);
        labelColorRes = a.getResourceId(6,
                R.color.label_color);
        // The array must not be read after this call, so all three reads come first.
        a.recycle();

        int color = this.getResources().getColor(labelColorRes);
        int colorSuggested = ThemeResourceManager.getColor("colorSuggested");
        suggestedColor = colorSuggested == 0 ? color : colorSuggested;

        // Set here because onFinishInflate, which runs after the constructor, reads the custom
        // background path from it.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        labelColor = color;
    }

    public InputView(Context context, AttributeSet attrs) {
        // Two-argument form used by layout inflation; it uses the candidate view style attribute
        // as the default style.
        this(context, attrs, R.attr.candidateViewStyle);
    }

    /**
     * Must be set before any page listener or editor action runs, since each of them calls through
     * latinIme.
     */
    public void setLatinIme(LatinIME latinIme) {
        this.latinIme = latinIme;
    }

    /**
     * Does not call super. It looks up the child views, builds both touch routers from the key
     * grid and the strip, and gives the page container to ContentSwitcher. A saved custom picture
     * path is tried first for the frame background. If decoding it runs out of memory, the theme
     * background is tried, and if that also runs out of memory, the built-in drawable is used.
     * Only OutOfMemoryError is caught, so any other failure while decoding propagates.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onFinishInflate() {
        suggestionStripView = (SuggestionStripView) findViewById(R.id.suggestion_strip_view);
        keyboardView = (MainKeyboardView) findViewById(R.id.keyboard_view);

        // Both routers use the key grid as sender and the strip as receiver; they differ only in
        // which down events they accept.
        keyboardTopTouchHandler = new KeyboardTopTouchHandler(keyboardView, suggestionStripView);
        suggestionTouchHandler = new SuggestionStripTouchHandler(keyboardView, suggestionStripView);

        candidateListView = (ListView) findViewById(R.id.listview_candidate);
        emojiViewContainer = (RelativeLayout) findViewById(R.id.emoji_view_container);
        candidatesContainer = (CandidatesContainer) findViewById(R.id.candidates_container_view);

        // ContentSwitcher receives the container here, before any switchTo call that
        // setDisplayMode makes.
        ContentSwitcher.getInstance().setContainer(emojiViewContainer);

        candidateListView.setBackgroundResource(candidatesBackgroundRes);
        emojiViewContainer.setBackgroundResource(candidatesBackgroundRes);

        mainKeyboardFrame = (LinearLayout) findViewById(R.id.main_keyboard_frame);
        // The frame height is fixed only after the first layout pass, when the child heights are
        // known.
        fitMainKeyboardFrame();

        String diyBackgroundPath = sharedPreferences.getString("diy_background_path",
                "");
        // With no saved path, the theme background is applied directly, with the same
        // out-of-memory fallback.
        if (!diyBackgroundPath.equals("")) {
            try {
                Bitmap bitmap = DeviceAppUtils.decodeBitmapFile(diyBackgroundPath);
                mainKeyboardFrame.setBackgroundDrawable(new BitmapDrawable(bitmap));
            } catch (OutOfMemoryError e) {
                try {
                    applyThemeBackground();
                } catch (OutOfMemoryError e1) {
                    mainKeyboardFrame.setBackgroundResource(backgroundResId);
                }
            }
        } else {
            try {
                applyThemeBackground();
            } catch (OutOfMemoryError e) {
                mainKeyboardFrame.setBackgroundResource(backgroundResId);
            }
        }
    }

    /**
     * Sets the frame's height once, after the next global layout, to the sum of its children's
     * heights. Example: children 44 px and 216 px tall give a 260 px frame.
     */
    private void fitMainKeyboardFrame() {
        mainKeyboardFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so that the layout triggered by setLayoutParams below does not run
                // this listener again.
                mainKeyboardFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int childCount = mainKeyboardFrame.getChildCount();
                int totalHeight = 0;
                for (int i = 0; i < childCount; i++) {
                    int height = mainKeyboardFrame.getChildAt(i).getHeight();
                    DebugLog.log(logTag, "height" + i + ": " + height);
                    totalHeight += height;
                }

                DebugLog.log(logTag, "totalHeight: " + totalHeight);

                ViewGroup.LayoutParams layoutParams = mainKeyboardFrame.getLayoutParams();
                // The width fills the parent; only the height comes from the children.
                layoutParams.width = LayoutParams.MATCH_PARENT;
                layoutParams.height = totalHeight;

                mainKeyboardFrame.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Uses the theme's drawable for index 10, or the transparent background resource when the
     * theme returns null.
     */
    private void applyThemeBackground() {
        final Drawable bitmapDrawable = ThemeResourceManager.getDrawable(10);
        if (bitmapDrawable != null) {
            mainKeyboardFrame.setBackgroundDrawable(bitmapDrawable);
        } else {
            mainKeyboardFrame.setBackgroundResource(transparentBgRes);
        }
    }

    /**
     * 设置搜索条上的功能按钮是否可见
     */
    public void setCandidatesEnabled(boolean isHidden){
        // The flag goes to the candidates container unchanged.
        candidatesContainer.setFunVisible(isHidden);
    }

    /**
     * 重置搜索栏为默认状态
     */
    public void resetCandidatesView(){
        // Any Exception from the reset is printed and swallowed, so a failing reset never reaches
        // the caller.
        try {
        candidatesContainer.resetState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSettingIndexListener(StateListener mSettingIndexListener) {
        this.settingIndexListener = mSettingIndexListener;
    }

    public StateListener getSettingIndexListener() {
        return settingIndexListener;
    }

    /**
     * 设置搜索条的表情模式
     */
    public void setCandidatesShown(boolean isShown){
        candidatesContainer.setFaceMode(isShown);
    }

    /**
     * Copies the key grid's current height onto the page container, so a page takes the same space
     * as the keys. Before the grid's first layout this copies a height of 0.
     */
    private void matchEmojiHeightToKeyboard(){
        int height = keyboardView.getHeight();
        emojiViewContainer.getLayoutParams().height = height;
        emojiViewContainer.requestLayout();
    }

    /**刷新搜索条为表情模式
     *
     */
    public void refreshCandidates(){
        candidatesContainer.showEmojiMode();
    }

    /**
     * Editor page actions. selectionMode switches the four arrows between moving the cursor with
     * key events and moving the selection's end while its start stays put.
     */
    private KeyboardEditorView.EditorActionListener keyboardEditorListener = new KeyboardEditorView.EditorActionListener() {
        // Starts false and is changed only by setSelectionMode.
        private boolean selectionMode;
        @Override
        public void moveCursorDown() {
            if (selectionMode) {
                InputConnection conn = latinIme.getCurrentInputConnection();
                if (conn != null) {
                    // In selection mode the end moves forward by 34 characters, with no upper
                    // bound applied here. Example: start 5 and end 10 become the selection 5..44.
                    conn.setSelection(latinIme.getSelectionStart(), latinIme.getSelectionEnd() + 34);
                }
            } else {
                latinIme.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
            }
        }

        @Override
        public void moveCursorUp() {
            if (selectionMode) {
                InputConnection conn = latinIme.getCurrentInputConnection();
                if (conn != null) {
                    int start = latinIme.getSelectionStart();
                    int end = latinIme.getSelectionEnd();
                    // The end moves back by 34 but stops at 0. Example: end 20 gives 0, and end
                    // 100 gives 66.
                    if (end < 34) end = 0;
                    else end -= 34;

                    conn.setSelection(start, end);
                }
            } else {
                latinIme.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
            }
        }

        @Override
        public void moveCursorRight() {
            if (selectionMode) {
                InputConnection conn = latinIme.getCurrentInputConnection();
                if (conn != null) {
                    int oldEnd = latinIme.getSelectionEnd();

                    int selectionStart = latinIme.getSelectionStart();
                    // Moves only the end one character right, so the selection grows or shrinks
                    // from that side.
                    int selectionEnd = oldEnd + 1;

                    conn.setSelection(selectionStart, selectionEnd);
                }
            } else {
                latinIme.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
            }
        }

        @Override
        public void moveCursorLeft() {
            if (selectionMode) {
                InputConnection conn = latinIme.getCurrentInputConnection();
                if (conn != null) {
                    int oldEnd = latinIme.getSelectionEnd();

                    int selectionStart = latinIme.getSelectionStart();
                    int selectionEnd = 0;

                    // The end moves one to the left and stops at 0. Example: end 0 stays 0, and
                    // end 7 becomes 6.
                    if (oldEnd >= 1) selectionEnd = oldEnd - 1;
                    conn.setSelection(selectionStart, selectionEnd);
                }
            } else {
                latinIme.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
            }
        }

        @Override
        public void showKeyboard() {
            // Mode 1 brings back the key grid.
            setDisplayMode(1);
        }

        @Override
        public void deleteChar() {
            deleteBackward();
        }

        // Example: the field holds a 5-character face, and the 5 characters before the cursor
        // match it, so all 5 are deleted and the field is cleared. If the user typed after the
        // face, the characters no longer match, and a single DEL press is sent instead.
        private void deleteBackward(){
            InputConnection connection = latinIme.getCurrentInputConnection();
            if (connection != null) {
                if (pendingDeleteText != null && TextUtils.equals(pendingDeleteText,
                        connection.getTextBeforeCursor(pendingDeleteText.length(), 0))) {
                    connection.deleteSurroundingText(pendingDeleteText.length(), 0);
                    pendingDeleteText = null;
                } else {
                    // A down followed by an up makes one full key press.
                    connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
            }
        }

        @Override
        public void pasteClipboard() {
            // The system clipboard comes first; the editor page's first text is used only when the
            // clipboard text is empty or null. keyboardEditorView is set in mode 10, the only mode
            // that attaches this listener.
            ClipboardManager clipboard = (ClipboardManager) latinIme.getSystemService(Context.CLIPBOARD_SERVICE);
            CharSequence clipText = clipboard.getText();
            if (!TextUtils.isEmpty(clipText)) {
                latinIme.insertText(clipText.toString());
            } else {
                clipText = keyboardEditorView.getFirstText();
                if (!TextUtils.isEmpty(clipText)){
                    latinIme.insertText(clipText.toString());
                }
            }
        }

        @Override
        public void selectAllText() {
            InputConnection conn = latinIme.getCurrentInputConnection();
            if (conn != null) {
                // At most 10240 characters are read on each side of the cursor, plus any text
                // already selected. The selection runs from 0 to the combined length that was read.
                CharSequence beforeCs = conn.getTextBeforeCursor(10240, 0);
                CharSequence afterCs = conn.getTextAfterCursor(10240, 0);
                CharSequence selectedCs = conn.getSelectedText(0);
                int beforeLength = 0;
                int afterLength = 0;
                int selectedLength = 0;

                if (beforeCs != null) {beforeLength = beforeCs.length();}
                if (afterCs != null) {afterLength = afterCs.length();}
                if (selectedCs != null) {selectedLength = selectedCs.length();}

                // An empty field leaves the selection unchanged, and so does one already selected
                // in full.
                if (beforeLength != 0 || afterLength != 0) {
                    // Example: 6 characters before the cursor, 4 selected and 9 after give the
                    // selection 0..19.
                    int selectionStart = 0;
                    int selectionEnd = beforeLength + selectedLength + afterLength;
                    conn.setSelection(selectionStart, selectionEnd);
                }
            }
        }

        @Override
        public boolean copySelection() {
            boolean copied = false;
            InputConnection conn = latinIme.getCurrentInputConnection();
            if (conn != null) {
                ClipboardManager clipboard = (ClipboardManager) latinIme.getSystemService(Context.CLIPBOARD_SERVICE);
                // An empty or null selection copies nothing, and the method returns false.
                CharSequence cs = conn.getSelectedText(InputConnection.GET_TEXT_WITH_STYLES);

                if (!TextUtils.isEmpty(cs)) {
                    clipboard.setText(cs);
                    keyboardEditorView.addCopyItem(cs);
                    // Committing the selection's own text replaces it with itself, which clears
                    // the selection and leaves the cursor just after it.
                    conn.commitText(cs, 1);
                    copied = true;
                }
            }
            return copied;
        }

        @Override
        public boolean cutSelection() {
            // Works like copySelection, except that the empty commit deletes the selected text.
            // Returns true only when there was text to cut.
            boolean copied = false;
            InputConnection conn = latinIme.getCurrentInputConnection();
            if (conn != null) {
                ClipboardManager clipboard = (ClipboardManager) latinIme.getSystemService(Context.CLIPBOARD_SERVICE);
                CharSequence cs = conn.getSelectedText(InputConnection.GET_TEXT_WITH_STYLES);

                if (!TextUtils.isEmpty(cs)) {
                    clipboard.setText(cs);
                    keyboardEditorView.addCopyItem(cs);
                    conn.commitText("", 1);
                    copied = true;
                }
            }
            return copied;
        }

        @Override
        public void setSelectionMode(boolean mode) {
            // Leaving selection mode commits the selected text over itself, collapsing the
            // selection to a cursor after it. Entering selection mode changes nothing in the
            // field.
            if (!mode) {
                InputConnection conn = latinIme.getCurrentInputConnection();
                if (conn != null) {
                    CharSequence cs = conn.getSelectedText(InputConnection.GET_TEXT_WITH_STYLES);
                    if (!TextUtils.isEmpty(cs)) {
                        conn.commitText(cs, 1);
                    }
                }
            }

            selectionMode = mode;
        }

        @Override
        public boolean isSelectionMode() {
            return selectionMode;
        }

        @Override
        public void setText(CharSequence cs) {
            // Empty or null text inserts nothing.
            if (!TextUtils.isEmpty(cs)) {
                latinIme.insertText(cs.toString());
            }
        }

        @Override
        public boolean isPasteEnabled() {
            // Checks the same two sources in the same order as pasteClipboard, so true means a
            // paste made now would insert text from one of them.
            ClipboardManager clipboard = (ClipboardManager) latinIme.getSystemService(Context.CLIPBOARD_SERVICE);
            CharSequence clipText = clipboard.getText();
            if (!TextUtils.isEmpty(clipText)) {
                return true;
            }

            // If clipboard is empty, We will try to get text from the top of list
            clipText = keyboardEditorView.getFirstText();
            if (!TextUtils.isEmpty(clipText)){
                return true;
            }

            return false;
        }
    };

    /**
     * Settings page events. Backspace sends one DEL key press, and closing the page returns to
     * mode 1.
     */
    private SettingIndexView.SettingIndexEventListener settingIndexEventListener = new SettingIndexView.SettingIndexEventListener() {

        @Override
        public void onBackSpace() {
            InputConnection conn = latinIme.getCurrentInputConnection();
            if (conn != null) {
                conn.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                conn.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
        }

        @Override
        public void onKeyboardClosed() {
            setDisplayMode(1);
        }
    };

    /**
     * Emoji page events; each selection arrives as a hex code point string.
     */
    private AdEmojiView.AdEmojiListener adEmojiListener = new AdEmojiView.AdEmojiListener() {

        @Override
        public void onKeyboardBack() {
            setDisplayMode(1);
        }

        @Override
        public void onEmojiSelected(String emojiUnicode) {
            // Example: "263A" decodes from 0x263A to 9786, and Character.toChars gives one char. A
            // code point above 0xFFFF gives a surrogate pair of two chars. A string that is not
            // hex throws a NumberFormatException, which is not caught here.
            int emojiCodePoint = Integer.decode("0x" + emojiUnicode);
            String emoji = String.valueOf(Character.toChars(emojiCodePoint));
            latinIme.insertEmoji(emoji);
        }

        // Unlike the face and art pages, this page deletes one character whatever
        // pendingDeleteText holds.
        @Override
        public void onBackSpace() {
            InputConnection conn = latinIme.getCurrentInputConnection();
            if (conn != null) {
                conn.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                conn.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
        }
    };

    private AdFaceEmojiView.EventListener adFaceEmojiListener = new AdFaceEmojiView.EventListener() {

        @Override
        public void onKeyboardClick() {
            setDisplayMode(1);
        }

        @Override
        public void onEmojiClick(String face) {
            pendingDeleteText = face;
            latinIme.insertText(face);
        }

        @Override
        public void onDeleteClick() {
            InputConnection connection = latinIme.getCurrentInputConnection();
            if (connection != null) {
                // Compares the last N characters before the cursor with the remembered face, where
                // N is the face's length. A null result from getTextBeforeCursor never matches, so
                // a single key press is sent in that case.
                if (pendingDeleteText != null && TextUtils.equals(pendingDeleteText,
                        connection.getTextBeforeCursor(pendingDeleteText.length(), 0))) {
                    connection.deleteSurroundingText(pendingDeleteText.length(), 0);
                    pendingDeleteText = null;
                } else {
                    connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
            }
        }
    };

    /**
     * GIF page events. The reported string is inserted followed by one space, delete is one key
     * press, and back returns to mode 1.
     */
    private GifShowView.GifListener gifListener = new GifShowView.GifListener() {

        @Override
        public void onGifSelected(String gifUrl) {
            latinIme.insertText(gifUrl + " ");
        }

        @Override
        public void onBack() {
            setDisplayMode(1);
        }

        @Override
        public void onDelete() {
            InputConnection connection = latinIme.getCurrentInputConnection();
            if (connection != null) {
                connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
        }
    };

    /**
     * Handles the second GIF page the same way as gifListener: the string plus one space, a
     * one-key delete, and back to mode 1.
     */
    private GifNewShowView.OnGifActionListener gifNewListener = new GifNewShowView.OnGifActionListener() {

        @Override
        public void onTextInput(String gifUrl) {
            latinIme.insertText(gifUrl + " ");

        }

        @Override
        public void onBackKeyboardClick() {
            setDisplayMode(1);

        }

        @Override
        public void onDeleteClick() {
            InputConnection connection = latinIme.getCurrentInputConnection();
            if (connection != null) {
                connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
        }
    };

    /**
     * NewEmojiView events. The chosen code is inserted with a trailing space, and backspace is one
     * key press.
     */
    private NewEmojiView.EmojiEventListener newEmojiListener = new NewEmojiView.EmojiEventListener() {

        @Override
        public void onEmojiSelected(String code) {
            latinIme.insertText(code + " ");
        }

        @Override
        public void onBackKeyboardClick() {
            setDisplayMode(1);
        }

        @Override
        public void onBackSpace() {
            InputConnection connection = latinIme.getCurrentInputConnection();
            if (connection != null) {
                connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
        }
    };

    /**
     * Picture page events. Unlike the GIF and NewEmojiView pages, the content is inserted without
     * a trailing space.
     */
    private PictureShowView.EventListener pictureListener = new PictureShowView.EventListener() {

        @Override
        public void onInsertText(String content) {
            latinIme.insertText(content);
        }

        @Override
        public void onBackClicked() {
            setDisplayMode(1);
        }

        @Override
        public void onDeleteClicked() {
            InputConnection connection = latinIme.getCurrentInputConnection();
            if (connection != null) {
                connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
        }
    };

    /**
     * Art page events follow the same remember-then-delete-whole rule as the face page and share
     * the one pendingDeleteText field. So after a face and then an art emoji are inserted, only
     * the art emoji is remembered.
     */
    private ArtEmojiView.EmojiListener artEmojiListener = new ArtEmojiView.EmojiListener() {

        @Override
        public void onBackToKeyboard() {
            setDisplayMode(1);
        }

        @Override
        public void onEmojiSelected(String emoji) {
            pendingDeleteText = emoji;
            latinIme.insertText(emoji);
        }

        @Override
        public void onDeletePressed() {
            InputConnection connection = latinIme.getCurrentInputConnection();
            if (connection != null) {
                if (pendingDeleteText != null && TextUtils.equals(pendingDeleteText,
                        connection.getTextBeforeCursor(pendingDeleteText.length(), 0))) {
                    connection.deleteSurroundingText(pendingDeleteText.length(), 0);
                    pendingDeleteText = null;
                } else {
                    connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
            }
        }
    };

    /**
     * Assigned in the constructor; labelColorRes is used only there, to resolve the label color.
     */
    private int transparentBgRes;
    private final int labelColorRes;
    private SharedPreferences sharedPreferences;

    /**
     * Mode 1 shows the key grid. Modes 2 to 7 and 10 each open one page in the container at the
     * key grid's height and attach that page's listener. Any other number changes no visibility.
     * If ContentSwitcher does not end up showing the expected page type, the call falls back to
     * mode 1, which does not recurse further. Every call, including the fallback, ends by
     * resetting the candidates container, so a fallback resets it twice.
     */
    public void setDisplayMode(int displayMode) {
        switch (displayMode) {
        case 1:

            matchEmojiHeightToKeyboard();
            emojiViewContainer.setVisibility(View.GONE);
            candidateListView.setVisibility(View.GONE);
            keyboardView.setVisibility(View.VISIBLE);
            break;
        case 2:

            //使表情页和键盘同高
            matchEmojiHeightToKeyboard();
            keyboardView.setVisibility(View.GONE);
            candidateListView.setVisibility(View.GONE);
            emojiViewContainer.setVisibility(View.VISIBLE);

            ContentSwitcher.getInstance().switchTo(AdEmojiView.class);
            View currentView = ContentSwitcher.getInstance().getCurrentView();
            if ((currentView != null) && (currentView instanceof AdEmojiView)) {
                ((AdEmojiView) currentView).setEventListener(adEmojiListener);
                ((AdEmojiView) currentView).setCurrentEmojiPage(1);
            } else {
                setDisplayMode(1);
            }
            break;
        case 3:

            //使表情页和键盘同高
            matchEmojiHeightToKeyboard();
            keyboardView.setVisibility(View.GONE);
            candidateListView.setVisibility(View.GONE);
            emojiViewContainer.setVisibility(View.VISIBLE);

            ContentSwitcher.getInstance().switchTo(AdFaceEmojiView.class);
            currentView = ContentSwitcher.getInstance().getCurrentView();
            if ((currentView != null) && (currentView instanceof AdFaceEmojiView)) {
                ((AdFaceEmojiView) currentView).setEventListener(adFaceEmojiListener);
            } else {
                setDisplayMode(1);
            }
            break;
        case 4:

            //使表情页和键盘同高
            matchEmojiHeightToKeyboard();
            keyboardView.setVisibility(View.GONE);
            candidateListView.setVisibility(View.GONE);
            emojiViewContainer.setVisibility(View.VISIBLE);

            ContentSwitcher.getInstance().switchTo(GifShowView.class);
            currentView = ContentSwitcher.getInstance().getCurrentView();
            if ((currentView != null) && (currentView instanceof GifShowView)) {
                ((GifShowView) currentView).setListener(gifListener);
            } else {
                setDisplayMode(1);
            }

            break;
        case 5:

            //使表情页和键盘同高
            matchEmojiHeightToKeyboard();
            keyboardView.setVisibility(View.GONE);
            candidateListView.setVisibility(View.GONE);
            emojiViewContainer.setVisibility(View.VISIBLE);

            ContentSwitcher.getInstance().switchTo(NewEmojiView.class);
            currentView = ContentSwitcher.getInstance().getCurrentView();
            if ((currentView != null) && (currentView instanceof NewEmojiView)) {
                ((NewEmojiView) currentView).setEventListener(newEmojiListener);
            } else {
                setDisplayMode(1);
            }
            break;
        case 6:

            //使表情页和键盘同高
            matchEmojiHeightToKeyboard();
            keyboardView.setVisibility(View.GONE);
            candidateListView.setVisibility(View.GONE);
            emojiViewContainer.setVisibility(View.VISIBLE);

            ContentSwitcher.getInstance().switchTo(ArtEmojiView.class);
            currentView = ContentSwitcher.getInstance().getCurrentView();
            if ((currentView != null) && (currentView instanceof ArtEmojiView)) {
                // This page's listener is set through a static method, not on the instance just
                // shown.
                ArtEmojiView.setEventListener(artEmojiListener);
            } else {
                setDisplayMode(1);
            }

            break;
        case 7:

            //使表情页和键盘同高
            matchEmojiHeightToKeyboard();

            keyboardView.setVisibility(View.GONE);
            candidateListView.setVisibility(View.GONE);
            emojiViewContainer.setVisibility(View.VISIBLE);

            ContentSwitcher.getInstance().switchTo(SettingIndexView.class);
            currentView = ContentSwitcher.getInstance().getCurrentView();
            if ((currentView != null) && (currentView instanceof SettingIndexView)) {
                ((SettingIndexView) currentView).setEventListener(settingIndexEventListener);
                ((SettingIndexView) currentView).setSettingIndexListener(settingIndexListener);
                ((SettingIndexView) currentView).setLatinIME(latinIme);
            } else {
                setDisplayMode(1);
            }
            break;

        case 10:

            matchEmojiHeightToKeyboard();

            keyboardView.setVisibility(View.GONE);
            candidateListView.setVisibility(View.GONE);
            emojiViewContainer.setVisibility(View.VISIBLE);

            ContentSwitcher.getInstance().switchTo(KeyboardEditorView.class);
            currentView = ContentSwitcher.getInstance().getCurrentView();
            if ((currentView != null) && (currentView instanceof KeyboardEditorView)) {
                // Kept so that the editor listener's paste, copy and cut calls can reach this
                // page.
                keyboardEditorView = (KeyboardEditorView) currentView;
                keyboardEditorView.setEventListener(keyboardEditorListener);
            } else {
                setDisplayMode(1);
            }
            break;
        default:
            break;
        }

        candidatesContainer.resetState();
    }

    /**
     * Replaces the key grid with a list of the given words, sized to the grid's height from its
     * last layout. It also blocks every touch on the candidates container until showKeyboardView
     * lifts the block.
     */
    public void showSuggestionList(List<String> suggestionList) {
        keyboardView.setVisibility(View.GONE);
        emojiViewContainer.setVisibility(View.GONE);

        candidateListView.setVisibility(View.VISIBLE);

        // Returning true consumes every touch on the container while the list shows.
        candidatesContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        ViewGroup.LayoutParams lp = candidateListView.getLayoutParams();
        lp.height = keyboardView.getHeight();
        candidateListView.setLayoutParams(lp);

        candidateListView.setDivider(getResources().getDrawable(R.drawable.suggestions_strip_divider_holo));
        // The divider height is in pixels.
        candidateListView.setDividerHeight(2);

        CandidateViewListAdapter adapter = new CandidateViewListAdapter(suggestionList, this, suggestedColor);
        candidateListView.setAdapter(adapter);
        // Stored as given, not copied, so pickSuggestion can map a tapped index back to a word.
        shownSuggestions = suggestionList;
    }

    /** The words of the suggestion list on show, by the index the list's adapter reports. */
    private List<String> shownSuggestions;

    /**
     * Commits candidate index of the suggestion list (CandidateViewListAdapter's tap) and returns
     * to the keys. A tap on a padding cell gives -1 and commits nothing.
     */
    public void pickSuggestion(int index) {
        // Example: with three words shown, index 2 commits the third word and index 3 does
        // nothing. Before the first showSuggestionList call, nothing is committed.
        if (shownSuggestions != null && index >= 0 && index < shownSuggestions.size()) {
            latinIme.insertText(shownSuggestions.get(index));
            showKeyboardView();
            candidatesContainer.showSuggestions();
        }
    }

    /**
     * 显示搜索条上的功能按钮
     */
    public void showCandidates(){
        candidatesContainer.showFun();
    }

    /**
     * 隐藏搜索条上的功能按钮
     */
    public void hideCandidates(){
        candidatesContainer.hideFun();
    }

    public void showSuggestions(int suggestionsCount) {
        // The strip receives the new count; then the key grid is shown and the candidate list and
        // pages are hidden.
        suggestionStripView.setSuggestionsCount(suggestionsCount);

        candidateListView.setVisibility(View.GONE);
        emojiViewContainer.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);

        candidatesContainer.showSuggestions();
    }

    /**
     * Returns to the key grid and installs a listener that returns false, so touches on the
     * candidates container are handled normally again after showSuggestionList blocked them.
     */
    public void showKeyboardView() {
        keyboardView.setVisibility(View.VISIBLE);
        emojiViewContainer.setVisibility(View.GONE);
        candidateListView.setVisibility(View.GONE);

        candidatesContainer.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    public void setKeyboardTopPadding(final int topPadding) {
        // Sets the height, in pixels from the key grid's top edge, of the band whose down events
        // go to the suggestion strip.
        keyboardTopTouchHandler.setTopOffset(topPadding);
    }

    @Override
    protected boolean dispatchHoverEvent(final MotionEvent event) {
        if (AccessibilityUtils.getInstance().isEnabled()
                && keyboardView.isPopupPanelShowing()) {
            // Swallow hover events while the keyboard view shows its popup panel.
            return true;
        }
        return super.dispatchHoverEvent(event);
    }

    /**
     * Only a down event can start routing, because hitTest rejects every other action. Once this
     * returns true, the framework sends the rest of the gesture to onTouchEvent without calling
     * this again, so activeTouchHandler stays set for the whole gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        final Rect visibleRect = this.visibleRect;
        getGlobalVisibleRect(visibleRect);

        final int pointerIndex = event.getActionIndex();
        // Convert x, y to absolute coordinates.
        final int x = (int) event.getX(pointerIndex) + visibleRect.left;
        // Example: a touch at local 100,30 in a view whose visible rect starts at 0,1200 becomes
        // 100,1230.
        final int y = (int) event.getY(pointerIndex) + visibleRect.top;
        // The top band is tried first, so a down event that both routers would accept goes to
        // keyboardTopTouchHandler.
        if (keyboardTopTouchHandler.hitTest(x, y, event)) {
            activeTouchHandler = keyboardTopTouchHandler;
            return true;
        }
        if (suggestionTouchHandler.hitTest(x, y, event)) {
            activeTouchHandler = suggestionTouchHandler;
            return true;
        }
        // Cleared when an event starts no routing, so onTouchEvent falls back to normal handling.
        activeTouchHandler = null;
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Guards against a detach that comes before any attach has created a receiver.
        if (switchEmojisReceiver != null) {
            getContext().unregisterReceiver(switchEmojisReceiver);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // A new receiver is registered on each attach, and onDetachedFromWindow unregisters it.
        super.onAttachedToWindow();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("switch_emojis_action");
        switchEmojisReceiver = new SwitchEmojisReceiver();
        getContext().registerReceiver(switchEmojisReceiver, intentFilter);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Without a router, the event gets normal FrameLayout handling.
        if (activeTouchHandler == null) {
            return super.onTouchEvent(event);
        }
        final Rect visibleRect = this.visibleRect;
        getGlobalVisibleRect(visibleRect);

        final int pointerIndex = event.getActionIndex();
        // Convert x, y to absolute coordinates.
        final int x = (int) event.getX(pointerIndex) + visibleRect.left;
        final int y = (int) event.getY(pointerIndex) + visibleRect.top;
        // The router moves the event into the strip's coordinates and always returns true, which
        // keeps the gesture coming here.
        return activeTouchHandler.dispatchTouch(x, y, event);
    }

    /**
     * Routes a down on the key grid to the strip only while the strip's extra panel is showing.
     */
    private static class SuggestionStripTouchHandler extends ViewTouchRouter<MainKeyboardView, SuggestionStripView> {
        public SuggestionStripTouchHandler(final MainKeyboardView sender, final SuggestionStripView receiver) {
            super(sender, receiver);
        }

        @Override
        protected boolean isTouchAccepted(final int x, final int y) {
            return receiver.isMorePanelShowing() && senderBounds.contains(x, y);
        }

        @Override
        protected void onPreDispatch(final MotionEvent event) {
            // Runs after the strip has received the event, so the down reaches the strip first and
            // the panel is dismissed afterwards.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                receiver.dismissMorePanel();
            }
        }
    }

    /**
     * Routes downs in a band topOffset pixels tall at the key grid's top to the strip. Example:
     * with the grid's top at 800 and topOffset 30, y values from 800 to 829 are accepted.
     */
    private static class KeyboardTopTouchHandler extends ViewTouchRouter<MainKeyboardView, SuggestionStripView> {
        private int topOffset;

        public KeyboardTopTouchHandler(final MainKeyboardView sender, final SuggestionStripView receiver) {
            super(sender, receiver);
        }

        public void setTopOffset(final int topOffset) {
            this.topOffset = topOffset;
        }

        private boolean isAboveTopOffset(final int y) {
            return y < (senderBounds.top + topOffset);
        }

        @Override
        protected boolean isTouchAccepted(final int x, final int y) {
            // Also requires the grid's parent to be visible. senderBounds holds the value that
            // hitTest has just filled.
            return ((View) sender.getParent()).getVisibility() == View.VISIBLE && isAboveTopOffset(y);
        }

        @Override
        protected int adjustY(final int y) {
            // Example: with the strip's top at 700, its height 100 and y 820, the result is 120,
            // clamped to 99 so the point lands inside the strip. Events at or below the band's
            // lower edge pass unclamped.
            final int adjustedY = super.adjustY(y);
            // Limit touch coordinates to the receiver's height.
            return isAboveTopOffset(y) ? Math.min(adjustedY, receiverBounds.height() - 1) : adjustedY;
        }
    }

    /**
     * Forwards a touch stream from a sender view to a receiver view by moving each event into the
     * receiver's coordinates. hitTest decides on the down event, and dispatchTouch then handles
     * every event of that gesture.
     */
    private static abstract class ViewTouchRouter<SenderView extends View, ReceiverView extends View> {
        protected final SenderView sender;
        protected final ReceiverView receiver;
        /**
         * senderBounds is refreshed only by hitTest, and receiverBounds by each dispatchTouch;
         * both hold screen coordinates.
         */
        protected final Rect senderBounds = new Rect();
        protected final Rect receiverBounds = new Rect();

        public ViewTouchRouter(final SenderView sender, final ReceiverView receiver) {
            this.sender = sender;
            this.receiver = receiver;
        }

        protected abstract boolean isTouchAccepted(int x, int y);

        protected int adjustX(final int x) {
            // Subtracting the receiver's left edge from the screen x gives a receiver-local x;
            // adjustY does the same with the top edge.
            return x - receiverBounds.left;
        }

        protected int adjustY(final int y) {
            return y - receiverBounds.top;
        }

        protected void onPreDispatch(final MotionEvent event) {
        }

        public boolean hitTest(final int x, final int y, final MotionEvent event) {
            // Checks run in this order: both views visible, the point inside the sender, the
            // action a down, then the subclass rule, which may read the senderBounds filled here.
            if (sender.getVisibility() != View.VISIBLE || receiver.getVisibility() != View.VISIBLE) {
                return false;
            }
            sender.getGlobalVisibleRect(senderBounds);
            if (!senderBounds.contains(x, y)) {
                return false;
            }
            if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                return false;
            }
            return isTouchAccepted(x, y);
        }

        public boolean dispatchTouch(final int x, final int y, final MotionEvent event) {
            receiver.getGlobalVisibleRect(receiverBounds);
            // setLocation changes the caller's event object itself, so the event is left in
            // receiver coordinates after this call.
            event.setLocation(adjustX(x), adjustY(y));
            receiver.dispatchTouchEvent(event);
            // The hook runs only after the receiver has seen the event.
            onPreDispatch(event);
            // Make InputView receive the following motion events even when the
            // receiver view does not receive these.
            return true;
        }
    }
}
