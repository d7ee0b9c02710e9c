/*
 * Shows the font choices in a RecyclerView through SectionedGridAdapter: there is one section
 * while the list is non-null, with a title header and one row per FontSelectBean that previews the
 * font in three text rows and marks the selected one. Tapping a row first asks MainActivity
 * whether the keyboard is the active input method; if it is not, a notice dialog leads to the
 * setup guide. Otherwise the selection flags in the shared list are updated and applyFont runs.
 * For a real font, applyFont stores the path through PreferenceHelper, puts the typeface into the
 * KeyboardTypeface singleton, broadcasts a theme update, refreshes the keyboard and opens a
 * preview. The online entry only opens OnlineFontActivity. The context must be a MainActivity,
 * because the click handler and applyFont cast it.
 */
package com.brinedor.fotoime.font;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardController;
import com.emoji.input.gif.theme.keyboard.R;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.adapter.SectionedGridAdapter;
import com.brinedor.fotoime.ui.ContentSwitcher;
import com.brinedor.fotoime.ui.FontSelectFragment;
import com.brinedor.fotoime.ui.MainActivity;
import com.brinedor.fotoime.ui.OnlineFontActivity;
import com.brinedor.fotoime.ui.notice.ImeNoticeDialog;
import com.brinedor.fotoime.utils.PreferenceHelper;
import com.brinedor.fotoime.utils.PreviewLauncher;

import java.util.ArrayList;

public class FontListAdapter extends SectionedGridAdapter {

    /**
     * View-type codes that createHolder and FontViewHolder switch on. The code is stored in each
     * holder, so dispatchBind branches on the holder's own type.
     */
    private final int TYPE_ITEM = -1;
    private final int TYPE_TITLE = -2;
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list itself, so the selection
     * flags set here change the caller's beans too.
     */
    private ArrayList<FontSelectBean> fonts=new ArrayList<>();
    private SharedPreferences preferences;

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        // Every holder is built by createHolder, so this cast holds.
        FontViewHolder viewHolder = (FontViewHolder)holder;
        bindTitle(viewHolder, section);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position, int relativePosition) {
        FontViewHolder viewHolder = (FontViewHolder)holder;
        dispatchBind(viewHolder, section, position, relativePosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public FontListAdapter(Context context, ArrayList<FontSelectBean> fonts) {
        this.context = context;
        this.fonts = fonts;
        // Opens the app's private preference file by name; the rest of this class writes
        // preferences through PreferenceHelper.
        preferences = context.getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
    }

    @Override
    public int getSectionCount() {
        // A non-null but empty list still yields one section, so the header shows with no rows; a
        // null list shows nothing at all.
        return fonts!= null ? 1 : 0;
    }

    @Override
    public int getItemCountInSection(int section) {
        return fonts != null ? fonts.size() : 0;
    }

    @Override
    public int getSectionItemViewType(int section, int position, int relativePosition) {
         return super.getSectionItemViewType(section,position,relativePosition);
    }

    /**
     * The title text comes from a string resource. When that text is empty, the header is hidden
     * with zero-size layout params so it leaves no gap. Fresh params are set on every bind, so a
     * recycled header that was collapsed is restored once the text is present.
     */
    public void bindTitle(FontViewHolder holder, int section) {
        String titleName = context.getResources().getString(R.string.font_title_name);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(  ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if(titleName.length() > 0){
            holder.itemView.setVisibility(View.VISIBLE);
            holder.nameView.setText(titleName);
        }else {
            holder.itemView.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }
        holder.itemView.setLayoutParams(params);
    }

    /**
     * Only item holders are bound here; headers go through bindTitle, so the title and default
     * cases do nothing.
     */
    public void dispatchBind(FontViewHolder holder, int section, int position, int relativePosition) {
        int viewType = holder.viewType;
        switch (viewType) {
            case TYPE_TITLE: {

            }
            break;
            case TYPE_ITEM: {
                // The position handed in is the index within the section, past its header.
                bindItem(holder, position, fonts);
            }
            break;
            default: {

            }
            break;
        }
    }

    private void bindItem(FontViewHolder holder, final int position, final ArrayList<FontSelectBean> list) {
        // Precondition: position must lie in 0..list.size()-1, or get throws
        // IndexOutOfBoundsException.
        final  FontSelectBean font = list.get(position);
        bindFont(holder, font);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast throws ClassCastException if the adapter was built with any context
                // other than MainActivity.
                MainActivity activity = (MainActivity) context;
                // While the keyboard is not the active input method, no font is applied. The
                // dialog's Got it action opens the setup guide instead.
                if (activity != null && !activity.isInputMethodActive()) {
                    new ImeNoticeDialog(context,new ImeNoticeDialog.GotItListener() {
                        @Override
                        public void onGotIt() {
                            ((MainActivity) context).showSetupGuide();
                        }
                    }).show();
                }else {
                    // deselect all, unless the online entry only opens the download screen
                    if (!FontSelectFragment.onlineFontName.equals(font.getFontName())) {
                        // All marks are cleared before applyFont toggles the tapped one, so the
                        // toggle always sets it true and exactly one font stays marked. Example: A
                        // is marked and B is tapped; all become false, then B turns true. Tapping
                        // A again while it is marked also leaves A marked.
                        for (FontSelectBean fontItem : list) {
                            fontItem.setSelected(false);
                        }
                    }
                    applyFont(font);
                }
            }
        });
    }

    /**
     * Every text and visibility is set on each bind, including the empty strings, because holders
     * are recycled and would otherwise keep another font's rows or check mark. The default and
     * online entries show only a middle label, while real fonts show three sample rows.
     */
    private void bindFont(FontViewHolder holder, FontSelectBean font) {
        holder.nameView.setText(font.getFontName());
        Typeface typeface = font.getTypeface();
        if(FontSelectFragment.defaultFontName.equals(font.getFontName())){
            holder.firstRowView.setText("");
            holder.secondRowView.setText(context.getResources().getString(R.string.key_preview_popup_dismiss_default_delay));
            holder.thirdRowView.setText("");
        }
        else if (FontSelectFragment.onlineFontName.equals(font.getFontName())){
            holder.firstRowView.setText("");
            holder.secondRowView.setText(context.getResources().getString(R.string.online));
            holder.thirdRowView.setText("");
        }else {
            holder.firstRowView.setText(context.getResources().getString(R.string.font_item_first_row));
            holder.secondRowView.setText(context.getResources().getString(R.string.font_item_second_row));
            holder.thirdRowView.setText(context.getResources().getString(R.string.font_item_third_row));
        }
        // All three sample rows are drawn in the entry's own typeface.
        holder.firstRowView.setTypeface(typeface);
        holder.secondRowView.setTypeface(typeface);
        holder.thirdRowView.setTypeface(typeface);
        if (font.isSelected()) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.GONE);
        }
    }

    private void applyFont(FontSelectBean font) {
        // Selection is marked and the list redrawn before any early return; the online entry is
        // not a font, so it is never marked and the font in use keeps its mark.
        if (!FontSelectFragment.onlineFontName.equals(font.getFontName())) {
            font.setSelected(!font.isSelected());
        }
        notifyDataSetChanged();
        if (FontSelectFragment.onlineFontName.equals(font.getFontName())){
            Intent intent = new Intent(context,OnlineFontActivity.class);
            context.startActivity(intent);
            return;
        }

        // The default entry is set as a Typeface object, because loadFontFile ignores an empty
        // path.
        if (FontSelectFragment.defaultFontName.equals(font.getFontName())){
            // The default font has no file, so the stored path is cleared.
            PreferenceHelper.setFontStylePath("");
            KeyboardTypeface.getInstance().setTypeface(font.getTypeface());
        }else {
            String path = font.getAbsolutePath();
            // The path is saved before loading so that KeyboardTypeface can reload it later if its
            // cached typeface is lost.
            PreferenceHelper.setFontStylePath(path);
            KeyboardTypeface.getInstance().loadFontFile(path);
        }
        if (context != null) {
            // The broadcast lets other components reload the theme with the new font.
            context.sendBroadcast(new Intent("com.emoji.input.gif.theme.keyboard.update.theme.action"));
        }

        // The keyboard is refreshed only after the new typeface is in KeyboardTypeface, so it redraws
        // with the chosen font.
        ContentSwitcher.getInstance().clearCurrent();
        KeyboardController.refreshKeyboard();

        MainActivity activity = (MainActivity) context;

        // The keyboard preview is launched only when a MainActivity context is present.
        if (activity != null) {
            PreviewLauncher.startPreviewFontKeyboard(context);
        }
        // The event is logged only for fonts actually applied; the online entry returns before
        // this point.
        FlurryAgent.logEvent("font_change");
    }

    /**
     * The layouts are inflated with no parent, so their root layout attributes are not applied;
     * bindTitle sets the header's params itself.
     */
    public FontViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_TITLE: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_theme_selection_title, null, false);
            }
            break;
            case TYPE_ITEM: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_select_item, null, false);
            }
            break;
        }
        return new FontViewHolder(view, viewType);
    }

    /**
     * Item holders look up all five views. Title holders set only nameView, so the row and
     * check-mark fields stay null for them.
     */
    public class FontViewHolder extends RecyclerView.ViewHolder {

        public int viewType;

        public TextView nameView;
        public TextView firstRowView;
        public TextView secondRowView;
        public TextView thirdRowView;
        public ImageView selectedView;

        public FontViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            if (viewType == TYPE_ITEM) {
                nameView = (TextView) itemView.findViewById(R.id.font_name);
                firstRowView =(TextView) itemView.findViewById(R.id.font_show_font_first);
                secondRowView = (TextView) itemView.findViewById(R.id.font_show_font_second);
                thirdRowView = (TextView) itemView.findViewById(R.id.font_show_font_third);
                selectedView = (ImageView) itemView.findViewById(R.id.font_selected);
            } else if (viewType ==TYPE_TITLE){
                nameView = (TextView)itemView.findViewById(R.id.foto_theme_selection_title);
                View crownView = itemView.findViewById(R.id.foto_remove_ad_crown);
                // INVISIBLE hides the crown but keeps its space, so the title layout does not
                // shift.
                crownView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
