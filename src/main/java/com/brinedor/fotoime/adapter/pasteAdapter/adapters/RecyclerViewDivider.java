/*
 * Adds spacing to the paste grid by enlarging each item's offsets, using the intrinsic heights of
 * two drawables as the gap sizes in pixels.
 */
package com.brinedor.fotoime.adapter.pasteAdapter.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.emoji.input.gif.theme.keyboard.R;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private String logTag = getClass().getSimpleName();
    private Drawable dividerDrawable;
    private Drawable dividerHorDrawable;

    /**
     * Both drawables are read once here; later only their intrinsic heights are used, never their
     * images.
     */
    public RecyclerViewDivider(Context context) {

        dividerDrawable = context.getResources().getDrawable(R.drawable.clipboard_recyclerview_divider_line);
        dividerHorDrawable = context.getResources().getDrawable(R.drawable.clipboard_recyclerview_divider_line_hor);
    }


    /**
     * Requires a GridLayoutManager, since the cast throws otherwise. A single-span item at an odd
     * adapter position gets a right gap: position 3 gets one, while position 2 and a full-width
     * header get none. Every item gets a bottom gap.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        Log.e(logTag, "getItemOffsets: "+
                (((GridLayoutManager)parent.getLayoutManager()).getSpanSizeLookup().getSpanSize(parent.getChildAdapterPosition(view))+"     ")
                +(parent.getChildAdapterPosition(view)));
        if(((GridLayoutManager)parent.getLayoutManager()).getSpanSizeLookup().getSpanSize(parent.getChildAdapterPosition(view)) == 1){
            if(parent.getChildAdapterPosition(view)%2 != 0)
            outRect.right = dividerDrawable.getIntrinsicHeight();
        }

        outRect.bottom =  dividerHorDrawable.getIntrinsicHeight();
    }
}
