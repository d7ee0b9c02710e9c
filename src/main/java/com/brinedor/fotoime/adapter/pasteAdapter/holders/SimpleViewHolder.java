/*
 * Minimal holder that only hands the row view to the base holder and keeps no child references.
 */
package com.brinedor.fotoime.adapter.pasteAdapter.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
