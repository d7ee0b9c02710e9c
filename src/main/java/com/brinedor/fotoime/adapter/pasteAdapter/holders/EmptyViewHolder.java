package com.brinedor.fotoime.adapter.pasteAdapter.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder for an empty row; the base holder needs the row's view.
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    protected EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
