/*
 * Tells a GridLayoutManager how many columns each row spans by asking the sectioned adapter
 * whether a position is a header or footer, which also builds the adapter's tables if they are
 * missing.
 */
package com.brinedor.fotoime.adapter.pasteAdapter.spans;

import android.support.v7.widget.GridLayoutManager;

import com.brinedor.fotoime.adapter.pasteAdapter.adapters.SectionedPasteAdapter;

/**
 * 其中设置了item显示样式的类.span是规格
 */
public class PasteSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    protected SectionedPasteAdapter<?, ?, ?> adapter = null;
    protected GridLayoutManager layoutManager = null;

    public PasteSpanSizeLookup(SectionedPasteAdapter<?, ?, ?> adapter,
                               GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    /**
     * @param position item的pos
     * @return 该position的item所跨越的列数，header和footer占满整行，普通item只占一列
     */
    @Override
    public int getSpanSize(final int position) {
        // With a span count of 4, a header or footer returns 4, while each item returns 1, so four
        // items share a row; the span count is read on each call.
        return adapter.isHeader(position) || adapter.isFooter(position) ? layoutManager
                .getSpanCount() : 1;
    }
}
