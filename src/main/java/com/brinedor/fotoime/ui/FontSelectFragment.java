/*
 * Shows the device's fonts in a two-column grid so one can be picked. onCreateView shows a spinner
 * and starts a background thread that reads the system font list, puts a default entry first and
 * an online entry second, and marks the font whose path matches the stored preference. That thread
 * then messages the handler, which builds the grid and adapter on the handler's looper and hides
 * the spinner. The shared fonts list is written by the thread and read by the handler only after
 * that message arrives.
 */
package com.brinedor.fotoime.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.fotoime.font.FontListAdapter;
import com.brinedor.fotoime.font.FontManager;
import com.brinedor.fotoime.font.FontSelectBean;
import com.brinedor.fotoime.utils.PreferenceHelper;

import java.util.ArrayList;

/**
 * font select
 */
public class FontSelectFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private GridLayoutManager layoutManager;
    private FontListAdapter fontAdapter;

    /**
     * Set in onCreate from string resources and read by the loading thread to spot and build the
     * first two entries; static, so each new instance overwrites them.
     */
    public static String defaultFontName;
    public static String onlineFontName;

    /**
     * Replaced wholesale by the loading thread, then handed to the adapter by the handler.
     */
    private ArrayList<FontSelectBean> fonts = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultFontName= getContext().getResources().getString(R.string.key_preview_popup_dismiss_default_delay);
        onlineFontName=getContext().getResources().getString(R.string.online);
    }

    /**
     * Handler(Callback) binds to the looper of the thread that constructs the fragment, so the
     * grid is built there rather than on the loading thread. Every message builds a fresh layout
     * manager and adapter.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            FragmentActivity activity = getActivity();
            // Returns early once the fragment is no longer attached to an activity; the spinner
            // then stays visible.
            if (activity == null || fonts==null) return false;

            layoutManager = new GridLayoutManager(activity, 2);
            fontAdapter = new FontListAdapter(activity,fonts);
            recyclerView.setLayoutManager(layoutManager);
            int spacing;
            // getResources() needs the fragment to be added, so a detached one falls back to 10
            // pixels.
            if (isAdded()) {
                spacing = getResources().getDimensionPixelSize(R.dimen.font_item_margin);
            } else {
                spacing = 10;
            }
            recyclerView.addItemDecoration(new SpacingDecoration(spacing));
            recyclerView.setAdapter(fontAdapter);
            fontAdapter.setGridLayoutManager(layoutManager);

            progressBar.setVisibility(View.GONE);
            return false;
        }
    });

    private Runnable loadFontsTask = new Runnable() {
        @Override
        public void run() {
            // Runs off the main thread. The system may offer no font at all, so neither entry
            // below is read without a size check.
            fonts = FontManager.getSystemFontList();

            // Example: a system list [A, B] has no default at index 0, so it becomes [Default, A,
            // B]; index 1 then holds A, not the online entry, so the next step yields [Default,
            // Online, A, B]. A list that already starts with both is left as is.
            if (fonts.isEmpty() || !defaultFontName.equals(fonts.get(0).getFontName())) {
                FontSelectBean defaultFont = new FontSelectBean();
                defaultFont.setFontName(defaultFontName);
                defaultFont.setTypeface(Typeface.DEFAULT);
                fonts.add(0, defaultFont);
            }

            // Index 1 exists only with two or more entries; the step above guarantees at least
            // one, so a one-item list gets the online entry appended at index 1.
            FontSelectBean bean=fonts.size() > 1 ? fonts.get(1) : null;
            if (bean == null || !onlineFontName.equals(bean.getFontName())) {
                FontSelectBean onlineFont = new FontSelectBean();
                onlineFont.setFontName(onlineFontName);
                onlineFont.setTypeface(Typeface.DEFAULT);
                fonts.add(1, onlineFont);
            }

            // Only the first font whose absolute path equals the stored one is marked; an empty or
            // null stored path marks none.
            String storedFontPath = PreferenceHelper.getFontStylePath();

            if (!TextUtils.isEmpty(storedFontPath)) {
                for (FontSelectBean f : fonts) {
                    if (storedFontPath.equals(f.getAbsolutePath())) {
                        f.setSelected(true);
                        break;
                    }
                }
            }

            // The message content is ignored; it only hands control to the handler.
            handler.sendEmptyMessage(0);
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_custom_font, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.font_select_recyclerview);
        progressBar = (ProgressBar) view.findViewById(R.id.font_select_progressbar);

        progressBar.setVisibility(View.VISIBLE);
        //get local font

        new Thread(loadFontsTask).start();


        // On the first touch of a gesture, hides the soft keyboard if the hosting MainActivity
        // reports it shown; returning false lets the grid and its items still receive the touch.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Assumes the fragment is hosted by MainActivity; any other host makes this
                    // cast throw ClassCastException.
                    MainActivity owner = (MainActivity) getContext();
                    if (owner != null && owner.isKeyboardShown()) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });


        return view;
    }

    /**
     * Pads every item except the one at adapter position 0 by the same spacing on all four sides,
     * so the first entry gets no offset.
     */
    public  class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingDecoration(int space) {
            spacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildPosition(view) != 0) {
                outRect.top = spacing;
                outRect.bottom = spacing;
                outRect.left = spacing;
                outRect.right = spacing;
            }
        }
    }
}
