/*
 * Holds a row whose text view, with id cache_text, is looked up once so setText can fill it on
 * each bind; the row layout must contain that id, or setText fails on a null view.
 */
package com.brinedor.fotoime.adapter.pasteAdapter.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.emoji.input.gif.theme.keyboard.R;

public class TextViewHolder extends RecyclerView.ViewHolder {
    private View contentView;
    TextView textView;
    public TextViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.cache_text);
        contentView = itemView;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
