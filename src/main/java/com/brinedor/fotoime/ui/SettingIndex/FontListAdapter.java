/*
 * Lists fonts in a RecyclerView, with each row drawing its sample text in that font and
 * highlighting the selected one. Tapping a row clears every bean's selected flag and marks the
 * tapped one. It then stores and loads that font file, asks the input method to update its theme
 * and reloads the keyboard so the font takes effect.
 */
package com.brinedor.fotoime.ui.SettingIndex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.latin.LatinIME;
import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.fotoime.font.FontSelectBean;
import com.brinedor.fotoime.font.KeyboardTypeface;
import com.brinedor.fotoime.ui.ContentSwitcher;
import com.brinedor.fotoime.utils.DeviceAppUtils;
import com.brinedor.fotoime.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class FontListAdapter extends RecyclerView.Adapter {

    private ArrayList<FontSelectBean> fonts;
    /**
     * Text color for rows whose bean is not selected; the selected row uses a fixed parsed color
     * instead.
     */
    private int unselectedColor;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FontViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFontViewHolder(parent, viewType);
    }

    public FontListAdapter(ArrayList<FontSelectBean> fonts, Context context, int unselectedColor) {
        this.fonts = fonts;
        this.context = context;
        this.unselectedColor = unselectedColor;
    }


    public FontViewHolder createFontViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.foto_font_row_item, viewGroup, false);
        return new FontViewHolder(view);
    }

    public void bindViewHolder(FontViewHolder fontViewHolder, int position) {

        // A new listener capturing this bean is set on every bind, so a recycled view always acts
        // on its current item.
        final FontSelectBean bean = fonts.get(position);

        Typeface typeface = bean.getTypeface();
        fontViewHolder.textView.setTypeface(typeface);

        if (bean.isSelected()) {
            fontViewHolder.textView.setTextColor(Color.parseColor("#48acfc"));
        } else {
            fontViewHolder.textView.setTextColor(unselectedColor);
        }


        fontViewHolder.textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Clearing all flags first leaves only the tapped bean selected after selectFont
                // runs.
                Iterator selectbeans = fonts.iterator();
                while (selectbeans.hasNext()) {
                    FontSelectBean selectbean = (FontSelectBean) selectbeans.next();
                    selectbean.setSelected(false);
                }
                selectFont(bean);
            }


        });
    }

    private void selectFont(FontSelectBean bean) {
        // Since every flag was just cleared, this flip always ends selected.
        bean.setSelected(!bean.isSelected());

        // Redraws all rows so the old highlight is removed and the new one shown.
        FontListAdapter.this.notifyDataSetChanged();
        String absolutePath = bean.getAbsolutePath();
        // The path is persisted and loaded into the KeyboardTypeface singleton before the keyboard
        // is reloaded.
        PreferenceHelper.setFontStylePath(absolutePath);

        KeyboardTypeface.getInstance().loadFontFile(absolutePath);


        // The update broadcast is skipped when no context was given; the reload below still runs.
        if(context != null){
            context.sendBroadcast(new Intent(LatinIME.ACTION_UPDATE_THEME));
        }

        ContentSwitcher.getInstance().clearCurrent();
        KeyboardController.reloadKeyboard();

        DeviceAppUtils.logEvent("foto_font_select");

    }

    public int getItemCount() {
        return fonts.size();
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {

        private final TextView textView;

        public FontViewHolder(View view) {
            super(view);
            this.textView = (TextView) view.findViewById(R.id.foto_font_textView);
        }
    }
}
