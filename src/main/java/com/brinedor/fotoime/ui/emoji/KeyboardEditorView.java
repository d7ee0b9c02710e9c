/*
 * Provides an input-method panel for moving the cursor, selecting text, copying, cutting, pasting
 * and keeping a clipboard history, and forwards these actions to one static EditorActionListener
 * that the host sets with setEventListener. The constructor loads the history from a file in the
 * app cache directory before building the views, so the grid adapter created in initViews already
 * has its list. The history is written back whenever the window is hidden. Arrow presses go
 * through TouchRepeatHandler, which keeps moving the cursor while a finger stays down. The delete
 * button repeats deleteChar through a Runnable on a main-looper Handler while it is long-pressed,
 * and two tabs switch between the selector controls and the clipboard grid.
 */
package com.brinedor.fotoime.ui.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.fotoime.AppStyles;
import com.brinedor.fotoime.adapter.pasteAdapter.adapters.SectionedPasteAdapter;
import com.brinedor.fotoime.adapter.pasteAdapter.holders.EmptyViewHolder;
import com.brinedor.fotoime.adapter.pasteAdapter.holders.SimpleViewHolder;
import com.brinedor.fotoime.adapter.pasteAdapter.holders.TextViewHolder;
import com.brinedor.fotoime.adapter.pasteAdapter.spans.PasteSpanSizeLookup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.LinkedList;

/**
 * Acts as the click listener for select, copy, cut, paste and select-all, and as the touch
 * listener for the four arrow views; the keyboard and delete buttons and the two tabs get their
 * own listeners in initViews.
 */
public class KeyboardEditorView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Grid adapter that reads clipboardItems directly, so it must be notified after every change
     * to that list.
     */
    private ClipboardAdapter clipboardAdapter;
    private Context context;
    private int normalTextColor;
    private int selectedTextColor;
    /**
     * Static so the static TouchRepeatHandler can reach it; every instance of this view shares one
     * listener, and setting it on one instance replaces it for all. While it is null the action
     * buttons do nothing.
     */
    private static EditorActionListener eventListener;

    private View selectorIndicator;

    private View clipboardIndicator;
    /**
     * Clipboard history, newest first; the head is what getFirstText returns, and addCopyItem
     * keeps each text in it at most once.
     */
    private LinkedList<CharSequence> clipboardItems;
    private LinearLayout selectorTab;

    private LinearLayout clipboardTab;
    private View rootView;
    private TextView selectorText;
    private TextView clipboardText;
    private LinearLayout selectorLayout;
    private RelativeLayout clipboardLayout;
    private RecyclerView clipboardList;

    private RelativeLayout keyboardLayout;

    private RelativeLayout copyLayout;

    private RelativeLayout selectAllLayout;

    private RelativeLayout pasteLayout;

    private RelativeLayout deleteLayout;

    private RelativeLayout cutLayout;
    private ImageView pasteIcon;
    private TextView pasteText;

    /**
     * Callbacks the host editor implements. The boolean from copySelection decides whether copy
     * resets the UI, and isPasteEnabled decides how the paste button looks.
     */
    public interface EditorActionListener {

        void showKeyboard();

        void deleteChar();

        void setSelectionMode(boolean selectionMode);

        void moveCursorUp();

        void moveCursorDown();

        void moveCursorLeft();

        void moveCursorRight();

        boolean isSelectionMode();

        void selectAllText();

        void pasteClipboard();

        void setText(CharSequence text);

        boolean cutSelection();

        boolean copySelection();

		boolean isPasteEnabled();

    }

    /**
     * Arrow views. onTouch tells them apart by view id, and their selected state mirrors selection
     * mode.
     */
    private View topView,bottomView,leftView,rightView;



    private Resources resources;

    /**
     * Appended to every saved item and stripped at load time, so an item that itself ends in
     * whitespace survives the round trip; loading cuts at the last occurrence, so an item
     * containing the separator keeps its earlier ones.
     */
    private final String separator="*";
    private TextView selectText;


    /**
     * Set by the delete long-click and cleared on touch up or cancel; repeatRunnable stops
     * rescheduling itself once it is false.
     */
    private boolean longPressing;
    /**
     * Field initializers run after the super constructor, so getContext is already available here.
     * Posting to the main looper keeps deleteChar calls on the UI thread.
     */
    private Handler handler= new Handler(getContext().getMainLooper());

    public KeyboardEditorView(Context context) {
        this(context, null);
    }

    public KeyboardEditorView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.funArtEmojiViewStyle);
    }

    /**
     * Switches every instance to the new listener and turns selection mode off in it. Once the
     * views exist, it also clears the selection highlight and refreshes the paste button from
     * isPasteEnabled. An exception from that call is printed, so the listener stays installed.
     */
    public void setEventListener(EditorActionListener eventListener) {
        KeyboardEditorView.eventListener = eventListener;
        if (eventListener!=null){
            eventListener.setSelectionMode(false);
        }
        if(selectText!=null){
            selectText.setTextColor(normalTextColor);
            leftView.setSelected(false);
            rightView.setSelected(false);
            topView.setSelected(false);
            bottomView.setSelected(false);
            if (eventListener!=null){
               try {
                setPasteState(eventListener.isPasteEnabled());
               }catch (Exception e){e.printStackTrace();}
            }
        }
    }
    /**
     * Order matters here: the history is loaded before the views are built, and the views must
     * exist before the background from the style attributes can be applied to rootView.
     */
    public KeyboardEditorView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        resources =  context.getResources();
        loadCopyCache();
        initViews();

        // Attributes are read by index in the order of AppStyles.Styleable.FuncationArtEmoji. Only
        // index 1 (a resource) and index 2 (a colour) affect the result below.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyles.Styleable.FuncationArtEmoji,defStyle,R.style.FuncationArtEmoji);

        int labelBackgroundId =  typedArray.getResourceId(0,R.drawable.foto_keyboard_icon_white);
        int labelDeleteId     =   typedArray.getResourceId(4,R.drawable.foto_sym_keyboard_delete_holo);
        int labelTabId  = typedArray.getResourceId(3,R.drawable.foto_background_tab);
        int labelIndicatorId =  typedArray.getResourceId(5,R.drawable.foto_line_cross_spec);
        int labelPanelId  =   typedArray.getResourceId(1,getResources().getColor(R.color.emoji_background));
        int labelPanelColor = typedArray.getColor(2,getResources().getColor(R.color.emoji_background));

        typedArray.recycle();//回收
        int defaultColorId=getResources().getColor(R.color.emoji_background);
        // When index 1 yields something other than the default emoji background value, it is used
        // as a background resource; otherwise the colour from index 2 is painted.
        if(labelPanelId!=defaultColorId){
            rootView.setBackgroundResource(labelPanelId);
        }else{
            rootView.setBackgroundColor(labelPanelColor);
        }
        // A Handler built with no arguments binds to the looper of the constructing thread, which
        // is the UI thread for a view.
        touchHandler=new TouchRepeatHandler();
    }


    /**
     * Moves an existing equal text to the front instead of adding a duplicate. For example, adding
     * "a" to [b, a, c] removes "a" at index 1 and gives [a, b, c]; adding "d" gives [d, b, a, c].
     * The text must not be null, since toString is called on it.
     */
    public void addCopyItem(CharSequence str){
        CharSequence item ;
        for(int i=0;i<clipboardItems.size();i++){
            item = clipboardItems.get(i);
            // Compared as plain strings, so the same text with different styling counts as the
            // same item.
            if(str.toString().equals(item.toString())){
                clipboardItems.remove(i);
                break;
            }
        }
        clipboardItems.addFirst(str);
        if(clipboardAdapter!=null){
            clipboardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the most recent entry, or null when the history is empty.
     */
    public CharSequence getFirstText() {
        if(clipboardItems!=null&&clipboardItems.size()>0){
            return clipboardItems.get(0);
        }
        return null;
    }

    private void initViews() {
        this.setOrientation(LinearLayout.VERTICAL);
        normalTextColor=getResources().getColor(R.color.btn_editor_text);
        selectedTextColor=getResources().getColor(R.color.btn_editor_text_selected);
        // Because a root is passed, inflate attaches the layout to this view and returns this view
        // itself; rootView is therefore this layout, and the constructor's background lands on it.
        rootView=inflate(getContext(), R.layout.foto_emoji_edit_layout,this);
        // An empty click listener makes the panel clickable, so taps on blank areas are consumed
        // here rather than passing to views behind it.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        leftView=rootView.findViewById(R.id.tv_left);
        rightView=rootView.findViewById(R.id.tv_right);
        topView=rootView.findViewById(R.id.tv_top);
        bottomView=rootView.findViewById(R.id.tv_bottom);
        // The arrows use touch rather than click listeners, so that press and release can start
        // and stop cursor repetition.
        leftView.setOnTouchListener(this);
        rightView.setOnTouchListener(this);
        topView.setOnTouchListener(this);
        bottomView.setOnTouchListener(this);
        selectText=(TextView)rootView.findViewById(R.id.tv_select);
        selectText.setOnClickListener(this);

        copyLayout = (RelativeLayout) rootView.findViewById(R.id.copy);
        copyLayout.setOnClickListener(this);
        selectAllLayout = (RelativeLayout) rootView.findViewById(R.id.select_all);
        selectAllLayout.setOnClickListener(this);
        keyboardLayout = (RelativeLayout) rootView.findViewById(R.id.keyboard);
        // Returns to the keyboard and swaps the copy button back out for the keyboard button.
        keyboardLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(eventListener!=null){
                    eventListener.showKeyboard();
                    setCopyVisible(false);
                }
            }
        });
        pasteLayout = (RelativeLayout) rootView.findViewById(R.id.paste);
        pasteLayout.setOnClickListener(this);
        pasteIcon = (ImageView) findViewById(R.id.iv_paste);
        pasteText = (TextView) findViewById(R.id.tv_paste);
        deleteLayout = (RelativeLayout) findViewById(R.id.delete);
        deleteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(eventListener!=null){
                    eventListener.showKeyboard();
                    setCopyVisible(false);
                    setCutVisible(false);
                    resetSelection();
                }
            }
        });

        // From here on, a click deletes one character, a long press starts the repeating delete,
        // and the touch listener stops it on release.
        deleteLayout.setOnClickListener(deleteClickListener);
        deleteLayout.setOnLongClickListener(deleteLongClickListener);
        deleteLayout.setOnTouchListener(deleteTouchListener);
        cutLayout = (RelativeLayout) findViewById(R.id.cut);
        cutLayout.setOnClickListener(this);

        selectorText=(TextView)findViewById(R.id.tv_selector);
        clipboardText=(TextView)findViewById(R.id.tv_clipboard);
        selectorIndicator=findViewById(R.id.indicator_selector);
        clipboardIndicator=findViewById(R.id.indicator_clipboard);
        selectorLayout=(LinearLayout)findViewById(R.id.selector);
        clipboardLayout=(RelativeLayout)findViewById(R.id.clipboard);
        clipboardList=(RecyclerView)findViewById(R.id.clipboard_rv);
        selectorTab=(LinearLayout)findViewById(R.id.selector_ll);
        clipboardTab=(LinearLayout)findViewById(R.id.clipboard_ll);
        initClipboardList();
        // The indicator's visibility doubles as the record of which tab is active, so tapping the
        // tab that is already active does nothing.
        selectorTab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectorIndicator.getVisibility() != View.VISIBLE) {
                    selectorIndicator.setVisibility(View.VISIBLE);
                    clipboardIndicator.setVisibility((View.INVISIBLE));
                    selectorLayout.setVisibility(View.VISIBLE);
                    clipboardLayout.setVisibility(View.GONE);
                }
            }
        });
        clipboardTab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clipboardIndicator.getVisibility() != View.VISIBLE) {
                    clipboardIndicator.setVisibility(View.VISIBLE);
                    selectorIndicator.setVisibility((View.INVISIBLE));
                    clipboardLayout.setVisibility(View.VISIBLE);
                    selectorLayout.setVisibility(View.GONE);
                }
            }
        });
    }

	/**
	 * Switches the paste icon's drawable level (1 when disabled, 10 when enabled) and the matching
	 * text colour.
	 */
	private void setPasteState(boolean enabled) {
		if (!enabled) {
			pasteIcon.getDrawable().setLevel(1);
			pasteText.setTextColor(context.getResources().getColor(R.color.paste_tv_color));
		} else {
			pasteIcon.getDrawable().setLevel(10);
			pasteText.setTextColor(context.getResources().getColor(R.color.paste_tv_color_select));
		}
	}

    /**
     * Lays the history out in two columns. PasteSpanSizeLookup is given both the adapter and the
     * layout manager to decide each position's span size.
     */
    private void initClipboardList() {
        clipboardAdapter=new ClipboardAdapter();
        clipboardList.setAdapter(clipboardAdapter);
        int spanCount = 2;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        PasteSpanSizeLookup spanSizeLookup = new PasteSpanSizeLookup(clipboardAdapter, gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        clipboardList.setLayoutManager(gridLayoutManager);

    }

    /**
     * Writes one line per item, newest first, matching the order loadCopyCache reads back. An empty
     * list deletes the file instead of writing an empty one. Items that contain line breaks are
     * stored across several lines, only the last one ending in the separator, and read back as one
     * item.
     */
    private void saveCopyCache() {
        // This is the same cache path that loadCopyCache reads. Android can clear the cache
        // directory, and the history is then lost.
        File cacheFile = new File(context.getCacheDir(), "copyCache");
        if(clipboardItems.size()>0){
            PrintWriter pw =null;
            try {
                pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(cacheFile)));
                // Walks the list from its head, so the file holds the newest item first.
                for (CharSequence item : clipboardItems) {
                    pw.println(item+separator);
                }
                pw.flush();
                pw.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }finally {
                pw.flush();
                pw.close();
            }
        }else{
            if(cacheFile.exists()){
                cacheFile.delete();
            }
        }
    }
    /**
     * Always starts from a new empty list, then fills it from the cache file in file order, which
     * keeps the newest item first. When the file does not exist, an empty one is created and the
     * list stays empty.
     */
    private void loadCopyCache() {
        clipboardItems = new LinkedList<CharSequence>();
        File cacheFile = new File(context.getCacheDir(), "copyCache");
        if(cacheFile.exists()){
            BufferedReader br = null;
            try {
                br=new BufferedReader(new InputStreamReader(new FileInputStream(cacheFile)));
                String line = null;
                // Gathers the inner lines of a multi-line item, each followed by a newline, until
                // the line ending in the separator arrives. Lines after the last separator-ended
                // line never reach the list.
                String pending = "";
                while( (line = br.readLine()) != null ) {
                    // A line without the separator at its end is an inner line of a multi-line
                    // item; it is kept until the item's last line arrives.
                    if (!line.endsWith(separator)) {
                        pending += line + "\n";
                        continue;
                    }
                    // Worked example: the lines "ab" and "cd*" give pending "ab\n" and then the
                    // item "ab\ncd". The line "x**" loses only its last "*" and gives "x*".
                    line=pending+line.substring(0,line.lastIndexOf(separator));
                    pending = "";
                    clipboardItems.add(line);
                }
                br.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }else{
            try {
                cacheFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                try {
                    cacheFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the latest history whenever the window becomes visible, and persists it whenever the
     * window becomes invisible or gone.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if(visibility== View.VISIBLE){
            if (clipboardItems==null)
                loadCopyCache();
            if(clipboardAdapter!=null){
                clipboardAdapter.notifyDataSetChanged();
            }
            Log.e("KeyboardEditorView", "onWindowVisibilityChanged: "+clipboardItems.size());
        }else if(visibility== View.INVISIBLE||visibility==View.GONE){
            saveCopyCache();
            Log.e("KeyboardEditorView", "onWindowVisibilityChanged1: "+clipboardItems.size());
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id for the views registered with this listener. Other ids fall
        // through to default and are ignored.
        switch (v.getId()) {
            case R.id.tv_select:
                if (eventListener != null) {
                    // Flips selection mode. For example, from false it becomes true: the select
                    // label takes the selected colour, the arrows are marked selected, and copy
                    // and cut replace the keyboard and select-all buttons. Flipping back hides
                    // copy and cut again.
                    boolean isSelected=eventListener.isSelectionMode();
                    eventListener.setSelectionMode(!isSelected);
                    selectText.setTextColor(!isSelected ?selectedTextColor:normalTextColor );
                    leftView.setSelected(!isSelected);
                    rightView.setSelected(!isSelected);
                    topView.setSelected(!isSelected);
                    bottomView.setSelected(!isSelected);
                    if(isSelected){
                        setCopyVisible(false);
                        setCutVisible(false);
                    } else {
                        setCopyVisible(true);
                        setCutVisible(true);
                    }
                }
                break;
            case R.id.copy:
                copy();
                break;
            case R.id.cut:
                cut();
                break;
            case R.id.paste:
                paste();
                break;
            case R.id.select_all:
                selectAll();
                break;
            default:
                break;
        }
    }
    /**
     * The panel is reset only when copySelection reports success. Otherwise copy and cut stay
     * visible and selection mode stays on.
     */
    private void copy(){
        if(eventListener!=null&&eventListener.copySelection()){
            setPasteState(true);
            setCopyVisible(false);
            setCutVisible(false);
            resetSelection();
        }
    }
    /**
     * Unlike copy, cut ignores the result of cutSelection and always resets the panel and marks
     * paste as enabled.
     */
    private void  cut(){
        if(eventListener!=null){
            eventListener.cutSelection();
            setPasteState(true);
            setCopyVisible(false);
            resetSelection();
            setCutVisible(false);
        }
    }
    /**
     * An exception from pasteClipboard is printed and the panel is still reset afterwards.
     */
    private void paste(){
        if(eventListener!=null){
         try {
          eventListener.pasteClipboard();
           } catch (Exception e) {
           e.printStackTrace();
                                       }
            setCopyVisible(false);
            setCutVisible(false);
            resetSelection();
        }
    }
    /**
     * Calls the listener without a null check, so callers must make sure it is set; each caller in
     * this class checks it first.
     */
    private void resetSelection(){
        eventListener.setSelectionMode(false);
        selectText.setTextColor(normalTextColor);
        leftView.setSelected(false);
        rightView.setSelected(false);
        topView.setSelected(false);
        bottomView.setSelected(false);
    }
    /**
     * Selects all text first, then reads isSelectionMode; when that reports true selection mode is
     * switched off while copy and cut stay visible.
     */
    private void selectAll(){
        if(eventListener!=null){
            eventListener.selectAllText();
            setCopyVisible(true);
            setCutVisible(true);
            // Read after selectAllText, so it reflects any change that call made. If it reports
            // false, selection mode is turned on and the arrows are highlighted.
            boolean selected = eventListener.isSelectionMode();
            eventListener.setSelectionMode(!selected);
            selectText.setTextColor(selected ?normalTextColor:selectedTextColor );
            leftView.setSelected(!selected);
            rightView.setSelected(!selected);
            topView.setSelected(!selected);
            bottomView.setSelected(!selected);
        }
    }
    /**
     * Copy and keyboard share one slot in the layout; exactly one of the two is shown.
     */
    private void setCopyVisible(boolean visible) {
        if(visible){
            copyLayout.setVisibility(View.VISIBLE);
            keyboardLayout.setVisibility(View.GONE);
        } else {
            copyLayout.setVisibility(View.GONE);
            keyboardLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cut and select-all share one slot in the same way.
     */
    private void setCutVisible(boolean visible) {
        if(visible){
            cutLayout.setVisibility(View.VISIBLE);
            selectAllLayout.setVisibility(View.GONE);
        } else {
            cutLayout.setVisibility(View.GONE);
            selectAllLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Inner class that reads the outer view's clipboardItems and context. It lays out a single
     * section: a header followed by one cell per history item.
     */
    public class ClipboardAdapter extends SectionedPasteAdapter {

	    @Override
	    protected int getSectionCount() {
	        return 1;
	    }

	    @Override
	    protected int getItemCountInSection(int section) {
	        // Follows the live list size, which is why callers notify the adapter after they
	        // change the list.
	        return clipboardItems.size();
	    }

	    @Override
	    protected boolean hasFooter(int section) {
	        return  false;
	    }

	    @Override
	    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int headerType) {
	        return createHeaderHolder(parent, headerType);
	    }

	    @Override
	    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int footerType) {
	        return createEmptyHolder(parent, footerType);
	    }

	    @Override
	    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int itemType) {
	        return createItemHolder(parent, itemType);
	    }

	    @Override
	    protected void bindHeader(RecyclerView.ViewHolder viewHolder, int section) {
	        bindHeaderHolder((SimpleViewHolder) viewHolder, section);
	    }

	    @Override
	    protected void bindItem(RecyclerView.ViewHolder viewHolder, int section, final int position) {
	        bindItemHolder((TextViewHolder) viewHolder,section, position);
	    }

	    @Override
	    protected void bindFooter(RecyclerView.ViewHolder viewHolder, int section) {
	        bindEmptyHolder((EmptyViewHolder) viewHolder, section);
	    }

	    protected LayoutInflater getInflater() {
	        return LayoutInflater.from(context);
	    }

	    protected TextViewHolder createItemHolder(ViewGroup parent, int itemType) {
	        // The parent is passed only for layout parameters; the RecyclerView attaches the view
	        // itself.
	        View itemView = getInflater().inflate(R.layout.copy_cache_item, parent, false);
	        return new TextViewHolder(itemView);
	    }

	    protected SimpleViewHolder createHeaderHolder(ViewGroup parent, int headerType) {
	        View headerView = getInflater().inflate(R.layout.copy_cache_item_header, parent, false);
	        return new SimpleViewHolder(headerView);
	    }

	    protected EmptyViewHolder createEmptyHolder(ViewGroup parent, int footerType) {
	        return null;
	    }

	    protected void bindHeaderHolder(SimpleViewHolder headerHolder, int section) {
	    }

	    protected void bindEmptyHolder(EmptyViewHolder emptyViewHolder, int section) {
	    }

	    /**
	     * The position is captured at bind time and used as an index into clipboardItems, so it is
	     * only valid until the list is rebound.
	     */
	    protected void bindItemHolder(TextViewHolder itemHolder, int section, final int position) {
	            itemHolder.setText(clipboardItems.get(position));
	            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    if (eventListener != null) {
	                        // change to first
	                        CharSequence item = clipboardItems.get(position);
	                        // Moves the tapped item to the front. Setting the adapter again
	                        // rebinds every cell, so the captured positions match the new order;
	                        // for example, tapping index 2 of [a, b, c] gives [c, a, b].
	                        clipboardItems.remove(position);
	                        clipboardItems.addFirst(item);
	                        clipboardList.setAdapter(clipboardAdapter);
	                        // Hands the chosen text to the editor, then returns to the keyboard.
	                        eventListener.setText(item);
	                        eventListener.showKeyboard();
	                    }
	                }
	            });
	            itemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
	                @Override
	                public boolean onLongClick(View v) {
	                    // Guards against a position captured before earlier removals, which can
	                    // now lie past the end of the list.
	                    if (position < clipboardItems.size()) {
	                        clipboardItems.remove(position);
	                        Log.e("KeyboardEditorView", "onLongClick: "+clipboardItems.size());
	                        clipboardAdapter.notifyDataSetChanged();
	                    }
	                    return true;
	                }
	            });

	    }

	}




    /**
     * Worked example: after a press, the first move comes at 350 ms, then one every 50 ms (400,
     * 450). If the finger lifts at 460 ms, the move pending for 500 ms is removed, and the release
     * adds one more move at 480 ms, making four in total. A short tap produces only the release
     * move.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchHandler.startRepeat(350,v.getId());
                break;
            // Falls through on purpose, so that lifting the finger also cancels the pending repeat
            // after the release move is queued.
            case MotionEvent.ACTION_UP:
                touchHandler.postRelease(20,v.getId());
            case MotionEvent.ACTION_CANCEL:
                touchHandler.cancelRepeat();
                break;
            default:
                break;
        }
        // Consumes every event on the arrows so that the later up and cancel events are delivered
        // here.
        return true;
    }
    private TouchRepeatHandler touchHandler;
    /**
     * A static nested class holds no reference to the view. Each message carries the pressed
     * view's id in arg1, and eventListener is reached through the outer class's static field.
     */
    protected static class TouchRepeatHandler extends Handler {
        private static final int CURSOR_MOVE_CONTINUE_MSG= 3;
        private static final int CURSOR_MOVE_RELEASE_MSG = 4;
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Performs one move and schedules the next one 50 ms later, continuing until
                // cancelRepeat removes it.
                case CURSOR_MOVE_CONTINUE_MSG:
                    dispatchCursorMove(msg);
                    startRepeat(50,msg.arg1);
                    break;
                // Performs a single move for the released arrow; nothing is rescheduled.
                case CURSOR_MOVE_RELEASE_MSG:
                    dispatchCursorMove(msg);
                default:
                    break;
            }
        }

        /**
         * Maps the view id to a cursor direction. Unknown ids, or a null listener, produce no
         * move.
         */
        private void dispatchCursorMove(Message msg) {
            switch (msg.arg1) {
                case R.id.tv_left:
                    if(eventListener!=null){
                        eventListener.moveCursorLeft();
                    }
                    break;
                case R.id.tv_right:
                    if(eventListener!=null){
                        eventListener.moveCursorRight();
                    }
                    break;
                case R.id.tv_top:
                    if(eventListener!=null){
                        eventListener.moveCursorUp();
                    }
                    break;
                case R.id.tv_bottom:
                    if(eventListener!=null){
                        eventListener.moveCursorDown();
                    }
                    break;
            }
        }
        public void startRepeat(long delay,int id) {
            sendMessageDelayed(obtainMessage(CURSOR_MOVE_CONTINUE_MSG, id, 0),
                    delay);
        }
        /**
         * Replaces any release that is still pending, so taps less than 20 ms apart produce only
         * one release move.
         */
        public void postRelease(long delay,int id) {
            removeMessages(CURSOR_MOVE_RELEASE_MSG);
            sendMessageDelayed(obtainMessage(CURSOR_MOVE_RELEASE_MSG, id, 0),
                    delay);
        }
        /**
         * Removes only repeat messages; a release already queued by postRelease still runs.
         */
        public void cancelRepeat() {
            removeMessages(CURSOR_MOVE_CONTINUE_MSG);
        }
    }

    private  OnClickListener deleteClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(eventListener!=null){
                eventListener.deleteChar();
            }
        }
    };

    private   OnLongClickListener deleteLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (eventListener != null) {
                longPressing = true;
                // Posting immediately deletes one character at once; the runnable then continues
                // on its own.
                handler.post(repeatRunnable);
            }
            // Consumed, so the click listener does not fire as well once the finger lifts.
            return true;
        }
    };

    /**
     * Deletes one character every 50 ms while longPressing holds. It is only started when the
     * listener is non-null.
     */
    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (longPressing) {
                eventListener.deleteChar();
                handler.postDelayed(this, 50);
            }
        }
    };

    /**
     * Returns false, so the delete view still runs its normal click and long-press detection after
     * this listener has looked at the event.
     */
    private  OnTouchListener deleteTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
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
}
