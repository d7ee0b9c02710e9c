/*
 * Flattens sections into one RecyclerView position space, where each shown section is a header row
 * followed by its items, and maps each flat position back to a section and an offset. getItemCount
 * rebuilds the header-position table from the abstract section counts. isHeader, getSectionInfo,
 * getItemViewType and onBindViewHolder all read that table, so they rely on getItemCount having
 * run for the current data. Subclasses supply counts, view types and binding, and
 * setGridLayoutManager installs a span lookup that widens headers to the full row.
 */
package com.brinedor.fotoime.adapter;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import java.util.List;

/**
 * A RecyclerView adapter that creates sections that resemble grouped GridViews.
 */
public abstract class SectionedGridAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	/**
	 * Maps the flat position of each header row to its section index; only getItemCount fills it.
	 */
	private final ArrayMap<Integer, Integer> headerPositions = new ArrayMap<Integer, Integer>();

	public abstract int getSectionCount();

	public abstract int getItemCountInSection(int section);

	public final boolean isHeader(int position) {
		// A position is a header exactly when getItemCount recorded it as a key in the table.
		return headerPositions.get(position) != null;
	}

	public abstract void bindHeaderViewHolder(VH holder, int section);

	public abstract void bindItemViewHolder(VH holder, int section, int offset, int index);

	// View type reported for section headers
	public int getHeaderViewType(int section) {
		// The default -2 differs from the item default -1, so RecyclerView keeps headers and items
		// in separate view types unless a subclass makes them match.
		return -2;
	}

	private GridLayoutManager layoutManager;

	/**
	 * When false, sections with zero items get no header and take up no positions.
	 */
	private boolean showEmptySections = false;

	public final void setGridLayoutManager(GridLayoutManager layoutManager) {
		this.layoutManager = layoutManager;
		if (this.layoutManager != null) {
			this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					if (isHeader(position)) {
						// Headers take every span, so each header sits alone on its row.
						return SectionedGridAdapter.this.layoutManager.getSpanCount();
					}
					int[] section = getSectionInfo(position);
					int offset = position - (section[0] + 1);
					if (section[0] == 1 || section[0] == 7) { // these sections take the full row
						return SectionedGridAdapter.this.layoutManager.getSpanCount();
					} else {
						return getItemSpan(SectionedGridAdapter.this.layoutManager.getSpanCount(), section[0],
								section[1], offset);
					}
				}
			});
		}
	}

	/**
	 * Returning one span lets items flow spanCount to a row; a subclass can override this to widen
	 * some items.
	 */
	protected int getItemSpan(int spanCount, int section, int sectionOffset, int index) {
		return 1;
	}

	// Returns the section of a position and the position's offset within that section
	private int[] getSectionInfo(int position) {
		synchronized (headerPositions) {
			Integer headerPosition = -1;
			// ArrayMap keeps its keys ordered by hash, which for Integer keys is ascending numeric
			// order, so the loop ends holding the last header strictly before position.
			for (Integer index : headerPositions.keySet()) {
				if (position > index) {
					headerPosition = index;
				} else {
					break;
				}
			}
			// Example: section counts 2, 0, 3 with empty sections hidden give headers {0:0, 3:2};
			// for position 5 the loop keeps header 3, so the result is {2, 5 - 3 - 1 = 1}.
			return new int[] { headerPositions.get(headerPosition), position - headerPosition - 1 };
		}
	}

	@Override
	public final int getItemCount() {
		int itemCount = 0;
		// The table is cleared and refilled on every call so that headers follow the current
		// section counts.
		headerPositions.clear();
		for (int section = 0; section < getSectionCount(); section++) {
			int sectionItemCount = getItemCountInSection(section);
			if (showEmptySections || sectionItemCount > 0) {
				headerPositions.put(itemCount, section);
				// The +1 reserves the header row ahead of the section's items; for counts 2, 0, 3
				// the total is 3 + 4 = 7.
				itemCount += (sectionItemCount + 1);
			}
		}
		return itemCount;
	}

	// View type reported for items inside a section
	public int getSectionItemViewType(int section, int offset, int index) {
		return -1;
	}

	@Deprecated
	public final int getItemViewType(int position) {
		if (isHeader(position)) {
			return getHeaderViewType(headerPositions.get(position));
		} else {
			int[] section = getSectionInfo(position);
			int offset = position - (section[0] + 1);
			return getSectionItemViewType(section[0], section[1], offset);
		}

	}

	@Override
	@Deprecated
	public final void onBindViewHolder(VH holder, int position) {

		// For a grid holder, fresh staggered params (full width, wrap height) are built; for a
		// staggered holder, its own params are reused.
		StaggeredGridLayoutManager.LayoutParams layoutParams = null;
		if (holder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
			layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
					StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
		} else if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
			layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
		}

		// Full span is set for headers and cleared for items; the params are written back to the
		// view only in the item branch below.
		if (isHeader(position) && layoutParams != null) {
			layoutParams.setFullSpan(true);
		} else if (layoutParams != null) {
			layoutParams.setFullSpan(false);
		}

		if (isHeader(position)) {
			bindHeaderViewHolder(holder, headerPositions.get(position));
		} else {
			int[] section = getSectionInfo(position);
			int offset = position - (section[0] + 1);
			bindItemViewHolder(holder, section[0], section[1], offset);
			if (layoutParams != null){
				holder.itemView.setLayoutParams(layoutParams);
			}
		}

	}

	@Deprecated
	@Override
	public final void onBindViewHolder(VH holder, int position, List<Object> payloads) {
		// The base Adapter routes this payload overload to the two-argument onBindViewHolder, so
		// every bind goes through the section logic above.
		super.onBindViewHolder(holder, position, payloads);
	}
}
