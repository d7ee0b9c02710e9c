package com.brinedor.fotoime.adapter.pasteAdapter.holders;

import android.support.v7.widget.RecyclerView;

/**
 * Has no item view of its own; it passes null to the base holder.
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    protected EmptyViewHolder() {
        super(null);
    }
}
