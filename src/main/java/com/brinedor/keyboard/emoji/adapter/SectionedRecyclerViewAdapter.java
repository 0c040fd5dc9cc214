package com.brinedor.keyboard.emoji.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.HashSet;

/**
 * A flat RecyclerView adapter over sections. Each section is laid out as a header row, its item
 * rows and, when {@link #isNeedFooter(int)} says so, a footer row. Headers, footers and the rows of
 * ad sections span the whole grid once {@link #setLayoutManager(GridLayoutManager)} is called.
 */
public abstract class SectionedRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected static final int VIEW_TYPE_ITEM = -1;
    protected static final int VIEW_TYPE_HEADER = -2;
    protected static final int VIEW_TYPE_FOOTER = -3;

    private HashSet<Integer> mAdPositions = new HashSet<>();

    public abstract int getSectionCount();

    public abstract int getItemCount(int section);

    public abstract void onBindHeaderViewHolder(VH holder, int section);

    public abstract void onBindViewHolder(VH holder, int section, int relativePosition, int absolutePosition);

    public boolean isNeedFooter(int section) {
        return false;
    }

    public void onBindFooterViewHolder(VH holder, int section) {
    }

    /**
     * View type of an item row; headers and footers have their own fixed types.
     */
    public int getItemViewType(int section, int relativePosition, int absolutePosition) {
        return VIEW_TYPE_ITEM;
    }

    /**
     * Sections whose rows hold an ad; those rows take the full width of the grid.
     */
    public void setAdPositions(HashSet<Integer> adPositions) {
        mAdPositions = adPositions != null ? adPositions : new HashSet<Integer>();
    }

    public void setLayoutManager(final GridLayoutManager layoutManager) {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int[] pos = locate(position);
                if (pos[1] < 0 || pos[1] == Integer.MAX_VALUE || mAdPositions.contains(pos[0])) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
    }

    /**
     * Maps a flat position to {section, relative position}; the relative position is -1 for the
     * header and Integer.MAX_VALUE for the footer.
     */
    private int[] locate(int position) {
        int sections = getSectionCount();
        int start = 0;
        for (int s = 0; s < sections; s++) {
            if (position == start) {
                return new int[]{s, -1};
            }
            int count = getItemCount(s);
            if (position <= start + count) {
                return new int[]{s, position - start - 1};
            }
            int end = start + count + (isNeedFooter(s) ? 1 : 0);
            if (position == end && isNeedFooter(s)) {
                return new int[]{s, Integer.MAX_VALUE};
            }
            start = end + 1;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemCount() {
        int total = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            total += 1 + getItemCount(s) + (isNeedFooter(s) ? 1 : 0);
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int[] pos = locate(position);
        if (pos[1] < 0) {
            return VIEW_TYPE_HEADER;
        } else if (pos[1] == Integer.MAX_VALUE) {
            return VIEW_TYPE_FOOTER;
        }
        return getItemViewType(pos[0], pos[1], position);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int[] pos = locate(position);
        if (pos[1] < 0) {
            onBindHeaderViewHolder(holder, pos[0]);
        } else if (pos[1] == Integer.MAX_VALUE) {
            onBindFooterViewHolder(holder, pos[0]);
        } else {
            onBindViewHolder(holder, pos[0], pos[1], position);
        }
    }
}
