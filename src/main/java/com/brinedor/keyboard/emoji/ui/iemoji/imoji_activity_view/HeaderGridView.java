/*
 * Wraps the adapter so that header views come before its items in a grid, each header filling a
 * whole row. HeaderAdapter maps positions: the first headers × columns positions belong to
 * headers, with the header's frame in the row's first cell and Blank views in the others; every
 * later position is shifted down to the wrapped adapter. FullWidthLayout widens the frame to the
 * grid's inner width, and Blank copies the frame's height so that the row takes the header's
 * height.
 */
package com.brinedor.keyboard.emoji.ui.iemoji.imoji_activity_view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above its items. Each header fills one whole row: it takes the first
 * cell of the row, drawn across the grid's width, and the row's other cells are empty. So with 3
 * columns and one header, item i of the adapter sits at position i + 3.
 */
public class HeaderGridView extends GridView {

    /**
     * Header k covers positions k × columns up to k × columns + columns − 1.
     */
    private final List<Header> mHeaders = new ArrayList<>();

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A header added after a plain adapter was set while no headers existed will not show until
     * setAdapter is called again, because only a HeaderAdapter is notified here.
     */
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        Header header = new Header();
        header.frame = new FullWidthLayout(getContext());
        header.frame.addView(v);
        header.data = data;
        header.selectable = isSelectable;
        mHeaders.add(header);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderAdapter) {
            ((HeaderAdapter) adapter).notifyChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The adapter is wrapped only when headers exist; null is passed through unchanged.
        super.setAdapter(adapter == null || mHeaders.isEmpty() ? adapter : new HeaderAdapter(adapter));
    }

    private int columns() {
        int n = getNumColumns();
        // getNumColumns can be non-positive before the grid has worked out its columns, so 1 is
        // used to keep the divisions and modulos by columns from failing.
        return n > 0 ? n : 1;
    }

    private static class Header {
        FrameLayout frame;
        Object data;
        boolean selectable;
    }

    /** Measured at the grid's full inner width, so the header spans the whole row. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A grid cell is only one column wide, so the frame takes an exact width of the grid
            // minus its padding; for example, 1080 wide with 20 padding on each side gives 1040. A
            // negative result is clamped to 0.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** An empty cell of a header row, as tall as the header, so the row keeps the header's height. */
    private static class Blank extends View {
        Header header;

        Blank(Context context) {
            super(context);
            // Invisible, so the view keeps its space but draws nothing.
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width comes from the cell; the height matches the header frame, so the row is as
            // tall as the header.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.frame.getMeasuredHeight());
        }
    }

    private class HeaderAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;
        private final android.database.DataSetObservable mObservable = new android.database.DataSetObservable();

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        void notifyChanged() {
            mObservable.notifyChanged();
        }

        private int headerCells() {
            // For example, 2 headers in 3 columns take 6 cells.
            return mHeaders.size() * columns();
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getCount() {
            return headerCells() + mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            if (position < headerCells()) {
                // With 3 columns, position 3 returns header 1's data and position 4 returns null
                // because it is a blank.
                return position % columns() == 0 ? mHeaders.get(position / columns()).data : null;
            }
            return mAdapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            // Header cells have no wrapped item, so they report id −1.
            return position < headerCells() ? -1 : mAdapter.getItemId(position - headerCells());
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                Header header = mHeaders.get(position / columns());
                if (position % columns() == 0) {
                    return header.frame;
                }
                // A recycled Blank may have belonged to another header, so its header is set again
                // every time.
                Blank blank = convertView instanceof Blank ? (Blank) convertView : new Blank(parent.getContext());
                blank.header = header;
                return blank;
            }
            return mAdapter.getView(position - headerCells(), convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCells()) {
                // Header frames use the header-or-footer type, so they are not recycled. Blanks
                // use the extra type whose number equals the wrapped count, the last index allowed
                // by getViewTypeCount.
                return position % columns() == 0 ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER : mAdapter.getViewTypeCount();
            }
            return mAdapter.getItemViewType(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount() + 1;
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Blank cells are never enabled, so not every item can be enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < headerCells()) {
                return position % columns() == 0 && mHeaders.get(position / columns()).selectable;
            }
            return mAdapter.isEnabled(position - headerCells());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Registering with both lets header changes (notifyChanged) and the wrapped adapter's
            // own changes both reach the grid.
            mObservable.registerObserver(observer);
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mObservable.unregisterObserver(observer);
            mAdapter.unregisterDataSetObserver(observer);
        }
    }
}
