/*
 * Lists downloadable online fonts in a two-column grid, downloads one on tap, and applies the
 * chosen font to the keyboard. onCreate starts a thread that fills the font list, then messages a
 * handler that builds the grid and hides the spinner. Tapping an online font not yet downloaded
 * starts a download and a polling loop: a delayed message asks for the download's status, each
 * progress report schedules the next ask 500 ms later, and progress, success and failure messages
 * update the item and redraw the grid. A downloaded or bundled font is selected directly, which
 * stores its path, loads it, refreshes the keyboard and opens a preview.
 */
package com.brinedor.fotoime.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.emoji.input.gif.theme.keyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.font.FontManager;
import com.brinedor.fotoime.font.KeyboardTypeface;
import com.brinedor.fotoime.font.FontSelectBean;
import com.brinedor.fotoime.font.WeakHandler;
import com.brinedor.fotoime.font.XXXDownloadMananger;
import com.brinedor.fotoime.font.FontNameParser;
import com.brinedor.fotoime.utils.DeviceAppUtils;
import com.brinedor.fotoime.utils.PreferenceHelper;
import com.brinedor.fotoime.utils.PreviewLauncher;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class OnlineFontFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private GridLayoutManager layoutManager;
    private FontAdapter adapter;

    /**
     * Filled by the loading thread and read on the main thread by the adapter; a copy-on-write
     * list lets iteration run while another thread replaces its contents.
     */
    private final CopyOnWriteArrayList<FontSelectBean> fonts = new CopyOnWriteArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started here rather than in onCreateView, so loading runs once per fragment instance,
        // not on each view recreation.
        new Thread(loadFontsTask).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            FragmentActivity activity = getActivity();
            // With no activity or an empty list the grid is never built and the spinner stays
            // visible.
            if (activity == null || fonts.size() == 0) {
                Log.e("FontFragment", "activity==null|| fontArray.size()==0");
                return false;
            }

            layoutManager = new GridLayoutManager(activity, 2);
            adapter = new FontAdapter();
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(layoutManager);
            progressBar.setVisibility(View.GONE);
            return false;
        }
    });


    private Runnable loadFontsTask = new Runnable() {
        @Override
        public void run() {
            // Cleared first so the list holds only the latest online entries.
            fonts.clear();
            fonts.addAll(FontManager.getOnlineFontList());
            // The message carries no data; it only passes control to the handler's thread.
            handler.sendEmptyMessage(0);
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_font, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.font_select_recyclerview);
        progressBar = (ProgressBar) view.findViewById(R.id.font_select_progressbar);

        progressBar.setVisibility(View.VISIBLE);
        // Hides the soft keyboard on the first touch of a gesture when the host OnlineFontActivity
        // says it is showing; returning false lets the touch reach the items.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    OnlineFontActivity owner = (OnlineFontActivity) getContext();
                    if (owner != null && owner.isKeyboardVisible()) {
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


    private class FontAdapter extends RecyclerView.Adapter {
        /**
         * Maps each download id to the font it fetches, so status messages that carry only the id
         * can find their item. Entries are added on tap and never removed here.
         */
        private final ConcurrentHashMap<Long, FontSelectBean> downloadingFonts = new ConcurrentHashMap<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFontViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((FontViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }

        public FontViewHolder createFontViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_item, parent, false);
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
            // Every item gets the same margin on all four sides, set on the layout params the grid
            // created for it.
            int margin = getResources().getDimensionPixelSize(R.dimen.font_item_margin);
            params.setMargins(margin, margin, margin, margin);
            return new FontViewHolder(itemView);
        }

        class FontViewHolder extends RecyclerView.ViewHolder {

            public TextView fontText;
            public RelativeLayout rootLayout;
            public SimpleDraweeView fontCover;
            public TextView fontName;
            public TextView fontFrom;
            public ImageView downloadIcon;
            public ImageView selectedIcon;
            public ProgressBar progressBar;
            public RelativeLayout fontShowLayout;

            public FontViewHolder(View view) {
                super(view);
                fontText = (TextView) view.findViewById(R.id.font_text);
                rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);
                fontCover = (SimpleDraweeView) view.findViewById(R.id.foto_cover);
                fontName = (TextView) view.findViewById(R.id.font_name);
                fontFrom = (TextView) view.findViewById(R.id.font_from);
                downloadIcon = (ImageView) view.findViewById(R.id.ic_download);
                selectedIcon = (ImageView) view.findViewById(R.id.font_selected);
                progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
                fontShowLayout = (RelativeLayout) view.findViewById(R.id.font_show_font_layout);
            }

        }

        public void bindViewHolder(final FontViewHolder holder, final int position) {
            // Positions index directly into fonts, which is also what getItemCount counts.
            final FontSelectBean font = fonts.get(position);

            // data source: 0 bundled font, 1 downloaded online font, 2 online font not yet downloaded
            switch (font.getDataFrom()) {
                case 0: {
                    holder.downloadIcon.setVisibility(View.INVISIBLE);
                    holder.fontText.setVisibility(View.VISIBLE);
                    holder.fontCover.setVisibility(View.INVISIBLE);
                    Typeface face = font.getTypeface();
                    holder.fontText.setTypeface(face);
                }
                break;
                case 1: {
                    holder.downloadIcon.setVisibility(View.INVISIBLE);
                    holder.fontText.setVisibility(View.INVISIBLE);
                    holder.fontCover.setVisibility(View.VISIBLE);
                    holder.fontCover.setImageURI(font.getCoverUrl());
                }
                break;
                case 2: {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.fontText.setVisibility(View.INVISIBLE);
                    holder.fontCover.setVisibility(View.VISIBLE);
                    holder.fontCover.setImageURI(font.getCoverUrl());
                }
                break;
            }

            // Download state 1 means a download is running. When a bind sees progress 100, it
            // resets the state to 0 and requests one more redraw, and that redraw hides the bar.
            if (font.getDownloadState() == 1) {
                holder.progressBar.setVisibility(View.VISIBLE);
                Log.e("FontFragment", "progress1-->>" + font.getProgress());
                holder.progressBar.setProgress(font.getProgress());
                if (font.getProgress() == 100) {
                    font.setDownloadState(0);
                    downloadHandler.sendEmptyMessage(1000);
                }
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
            }

            // A new listener is set on every bind so it captures the font at this position.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an online font that is not yet downloaded and has no typeface starts a
                    // download, and never the one at position 0; every other tap selects the font.
                    if (font.getDataFrom() == 2 && font.getTypeface() == null && position != 0) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                        // The same file name is rebuilt from the TTF URL when the download
                        // succeeds, which is how the saved file is found again.
                        String fileName = FontManager.getFileName(font.getTtfUrl());
                        long downloadId = XXXDownloadMananger.startDownload(getContext(), font.getTtfUrl(), fileName);
                        Log.d("FontFragment", "start donwload, id-->>" + downloadId);
                        font.setDownloadId(downloadId);
                        font.setDownloadState(1);
                        downloadingFonts.put(downloadId, font);

                        // The first status query goes out 500 ms after the start, with the id
                        // carried in obj as a Long.
                        Message message = downloadHandler.obtainMessage(100);
                        message.obj = downloadId;
                        downloadHandler.sendMessageDelayed(message, 500);
                    } else {
                        selectFont(font);
                    }
                }
            });
            if (font.isSelected()) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }
            holder.fontName.setText(font.getFontName());

        }

        /**
         * Drives the download loop: message 100 asks XXXDownloadMananger for the status of the id
         * in obj and hands it this handler; each progress message schedules the next query 500 ms
         * later.
         */
        public WeakHandler<OnlineFontFragment> downloadHandler = new WeakHandler<OnlineFontFragment>(OnlineFontFragment.this, new WeakHandler.MessageListener() {
            @Override
            public void onMessage(Message msg) {
                // 1 progress changed, 2 succeeded, 3 failed, 100 query progress, 1000 refresh list
                switch (msg.what) {
                    case 1: {
                        int downloaded = msg.arg1;
                        int total = msg.arg2;
                        Long id = (Long) msg.obj;

                        Log.w("FontFragment", "download onchange-->>" + id);
                        // Example: 512 of 2048 bytes gives 25. A total of 0 gives a float infinity
                        // or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
                        int progress = (int) (downloaded * 100.0f / total);
                        FontSelectBean f = downloadingFonts.get(id);
                        // An id this adapter did not start still triggers a redraw and keeps being
                        // polled.
                        if (f != null) {
                            Log.e("FontFragment", "progress0-->>" + progress + ", bytesDownloaded-->>" + downloaded + ", bytesTotal-->>" + total);
                            f.setProgress(progress);
                        }
                        FontAdapter.this.notifyDataSetChanged();

                        Message message = downloadHandler.obtainMessage(100);
                        message.obj = id;
                        downloadHandler.sendMessageDelayed(message, 500);
                        break;
                    }
                    case 100: {
                        Long id = (Long) msg.obj;
                        Log.w("FontFragment", "download query-->>" + id);
                        XXXDownloadMananger.queryDownloadStatus(id, downloadHandler);
                        break;
                    }
                    case 2: {
                        int downloaded = msg.arg1;
                        int total = msg.arg2;

                        Long id = (Long) msg.obj;
                        Log.w("FontFragment", "download success-->>" + id + ", bytesDownloaded0-->>" + downloaded + ", bytesTotal0-->>" + total);

                        FontSelectBean f = downloadingFonts.get(id);
                        if (f != null) {
                            // The path is the font directory plus the file name derived from the
                            // TTF URL, matching the name given when the download started.
                            File fontDir = XXXDownloadMananger.getFontDir(getContext());
                            String fileName = FontManager.getFileName(f.getTtfUrl());
                            File fontFile = new File(fontDir.getAbsolutePath(), fileName);
                            Log.e("FontFragment", "fontFile exist?-->>" + fontFile.exists());
                            // Marks the font as downloaded with progress 100; its download state
                            // stays 1 until the next bind resets it.
                            f.setDataFrom(1);
                            f.setAbsolutePath(fontFile.getAbsolutePath());
                            f.setProgress(100);

                            // Parsing and typeface creation are tried separately, so a failure in
                            // one still lets the other run and the font is still selected; a
                            // failed createFromFile leaves the typeface unset.
                            try {
                                FontNameParser.getInstance().parseFile(fontFile.getAbsolutePath());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Typeface tf = Typeface.createFromFile(fontFile);
                                f.setTypeface(tf);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            downloadHandler.sendEmptyMessage(1000);
                            selectFont(f);
                        }
                        break;
                    }
                    case 3: {
                        // Uses the application context, so the toast still shows if the fragment
                        // has lost its own.
                        Toast.makeText(FotoApplication.getInstance(), FotoApplication.getInstance().getString(R.string.load_failed), Toast.LENGTH_LONG).show();

                        Long id = (Long) msg.obj;
                        Log.w("FontFragment", "download failed-->>" + id);
                        FontSelectBean f = downloadingFonts.get(id);
                        if (f != null) {
                            // Resetting the state hides the item's progress bar on redraw; polling
                            // for this id is not rescheduled.
                            f.setDownloadState(0);
                        }
                        FontAdapter.this.notifyDataSetChanged();
                        break;
                    }
                    case 1000:
                        FontAdapter.this.notifyDataSetChanged();
                        break;
                }

            }
        });

        /**
         * Only one font stays marked, because all are cleared before this one is set.
         */
        private void selectFont(FontSelectBean font) {
            for (int i = 0; i < fonts.size(); i++) {
                FontSelectBean fi = fonts.get(i);
                fi.setSelected(false);
            }
            font.setSelected(true);
            notifyDataSetChanged();

            // The path is stored and loaded even when the context is gone; only the broadcast,
            // keyboard refresh, event log and preview need the context.
            String fontpath = font.getAbsolutePath();
            PreferenceHelper.setFontStylePath(fontpath);
            KeyboardTypeface.getInstance().loadFontFile(fontpath);

            Context context = getContext();
            if (context == null) {
                Log.e("FontFragment", "context==null");
            } else {
                Intent intent = new Intent("com.emoji.input.gif.theme.keyboard.update.theme.action");
                context.sendBroadcast(intent);
                ContentSwitcher.getInstance().clearCurrent();
                com.android.inputmethod.keyboard.KeyboardController.refreshKeyboard();

                DeviceAppUtils.logEvent("foto_font_select");
                if (context != null) {
                    // Assumes the host is OnlineFontActivity; any other host makes this cast
                    // throw.
                    PreviewLauncher.startPreviewFontKeyboard((OnlineFontActivity) context);
                }

            }
        }

    }


}
