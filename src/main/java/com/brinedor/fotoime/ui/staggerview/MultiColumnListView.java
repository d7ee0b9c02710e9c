package com.brinedor.fotoime.ui.staggerview;

import android.content.Context;
import android.util.AttributeSet;

import com.etsy.android.grid.StaggeredGridView;

/**
 * Staggered multi-column list of the emoji art pages; the columns, layout and
 * setAdapter(ListAdapter) are those of the Etsy StaggeredGridView (column_count in the layout).
 */
public class MultiColumnListView extends StaggeredGridView {

    /**
     * Each constructor only forwards. Inflation from a layout uses the two-argument one.
     */
    public MultiColumnListView(Context context) {
        super(context);
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
