/*
 * Flattens sections into one RecyclerView list in which each section is a header row, then its
 * item rows, then an optional footer row. Subclasses supply the counts and holders. rebuildItems
 * turns these into four parallel arrays indexed by adapter position, holding the section, the
 * index within that section, and the header and footer flags. The tables are rebuilt on attach, on
 * a whole-data change, and lazily on the first query. Binding and view-type lookup read the tables
 * rather than walk the sections.
 */
package com.brinedor.fotoime.adapter.pasteAdapter.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 将所有的部分按顺序组合在一起
 * */
public abstract class SectionedPasteAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder> extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int[] spanSectionIndex = null;//将一系列item和对应它的是属于哪个section缓存起来
    private int[] spanItemIndex = null;//将一系列item的对应在section里面的index缓存起来
    private boolean[] isHeaderFlags = null;//将item是否为头部缓存起来
    private boolean[] isFooterFlags = null;//将item是否为尾部缓存起来
    private int itemCount = 0;//总共item的数量

    public SectionedPasteAdapter() {
        // The observer reacts only to onChanged, so notifyDataSetChanged rebuilds the tables,
        // while range notices such as notifyItemInserted leave them as they were.
        registerAdapterDataObserver(new DataObserver());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        rebuildItems();
    }

    @Override
    public int getItemCount() {
        // Reports the cached total, which stays 0 until a rebuild has run.
        return itemCount;
    }

    /**
     * Order matters: the total sizes the arrays, and assignPositions writes into them by position,
     * so it must come last.
     */
    private void rebuildItems() {
        itemCount = countItems();
        allocateArrays(itemCount);
        assignPositions();
    }

    private void allocateArrays(final int size) {
        spanSectionIndex = new int[size];
        spanItemIndex = new int[size];
        isHeaderFlags = new boolean[size];
        isFooterFlags = new boolean[size];
    }

    /**
     * Example: section 0 with 3 items and a footer counts 3+1+1 = 5, and section 1 with no items
     * and no footer counts 0+0+1 = 1, for a total of 6; every section costs at least its header
     * row.
     */
    private int countItems() {
        final int sectionCount = getSectionCount();
        int count = 0;
        for (int sec = 0; sec < sectionCount; sec++)
            count += getItemCountInSection(sec) + (hasFooter(sec) ? 1 : 0) + 1;// item的数量 = section的数量+每个section里面item的数量+含footer的数量
        return count;
    }

    /**
     * In that example, position 0 is section 0's header, 1 to 3 are its items 0 to 2, 4 is its
     * footer and 5 is section 1's header; this walk must match countItems row for row, or it
     * writes past the arrays.
     */
    private void assignPositions() {
        final int sectionCount = getSectionCount();
        int pos = 0;
        for (int sec = 0; sec < sectionCount; sec++) {
            setPositionInfo(pos++, true, false, sec, 0);

            for (int item = 0; item < getItemCountInSection(sec); item++)//这里作用是将item和他应该在那个section和那个section的item是第几项对应
                setPositionInfo(pos++, false, false, sec, item);

            if (hasFooter(sec))
                setPositionInfo(pos++, false, true, sec, 0);
        }
    }

    private void setPositionInfo(final int position,
                                 final boolean isHeader, final boolean isFooter,
                                 final int sectionIndex, final int itemIndex) {
        isHeaderFlags[position] = isHeader;
        isFooterFlags[position] = isFooter;
        spanSectionIndex[position] = sectionIndex;
        spanItemIndex[position] = itemIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return isHeaderType(viewType) ? createHeaderViewHolder(parent, viewType)
                : isFooterType(viewType) ? createFooterViewHolder(parent, viewType)
                : createItemViewHolder(parent, viewType);
    }

    /**
     * The casts are unchecked, so each factory must build the holder type its bind method expects,
     * or a ClassCastException surfaces here.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int sec = spanSectionIndex[position];
        final int idx = spanItemIndex[position];

        if (isHeader(position))
            bindHeader((H) holder, sec);
        else if (isFooter(position))
            bindFooter((F) holder, sec);
        else
            bindItem((VH) holder, sec, idx);
    }

    @Override
    public int getItemViewType(final int position) {
        if (spanSectionIndex == null)
            rebuildItems();

        final int sec = spanSectionIndex[position];
        final int idx = spanItemIndex[position];

        return isHeader(position) ? getHeaderViewType(sec)
                : isFooter(position) ? getFooterViewType(sec)
                : getItemType(sec, idx);
    }

    /**
     * The defaults -1, -2 and -3 pair with isHeaderType and isFooterType. A subclass that returns
     * other header or footer codes must also override those tests, or its headers and footers are
     * created by the item factory.
     */
    protected int getHeaderViewType(int section) {
        return -1;
    }

    protected int getFooterViewType(int section) {
        return -2;
    }

    protected int getItemType(int section, int position) {
        return -3;
    }

    public boolean isHeader(int position) {
        if (isHeaderFlags == null)
            rebuildItems();

        return isHeaderFlags[position];
    }

    public boolean isFooter(int position) {
        if (isFooterFlags == null)
            rebuildItems();

        return isFooterFlags[position];
    }

    protected boolean isHeaderType(int viewType) {
        return viewType == -1;
    }

    protected boolean isFooterType(int viewType) {
        return viewType == -2;
    }

    protected abstract int getSectionCount();

    protected abstract H createHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindHeader(H holder, int section);

    protected abstract void bindItem(VH holder, int section, int position);

    protected abstract F createFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindFooter(F holder, int section);

    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract int getItemCountInSection(int section);

    protected abstract boolean hasFooter(int section);

    class DataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            rebuildItems();
        }
    }
}
