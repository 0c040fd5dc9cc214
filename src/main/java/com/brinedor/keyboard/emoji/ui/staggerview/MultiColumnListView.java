/*
 * Shows an adapter's items in a scroll view, with ColumnLayout placing each item under whichever
 * of two columns is shorter. setAdapter swaps the data observer and rebuilds. Every data change
 * calls fillFromAdapter, which discards all children and asks the adapter for a fresh view for
 * each item. ColumnLayout works out every child's position during measuring and only applies those
 * positions in onLayout, so a measure pass has to come before each layout.
 */
package com.brinedor.keyboard.emoji.ui.staggerview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ScrollView;

/**
 * A vertically scrolling list that puts the adapter's items in two columns of equal width, each
 * item going to the column that is shortest so far, so items of different heights stack like a
 * waterfall. All item views are built at once; it is meant for short lists.
 */
public class MultiColumnListView extends ScrollView {

    private static final int COLUMN_COUNT = 2;

    /**
     * This is the scroll view's only child, and all item views live inside it.
     */
    private final ColumnLayout mColumns;
    private ListAdapter mAdapter;
    /**
     * Both change and invalidation rebuild every item view from scratch.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillFromAdapter();
        }

        @Override
        public void onInvalidated() {
            fillFromAdapter();
        }
    };

    public MultiColumnListView(Context context) {
        this(context, null);
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With fillViewport, a short list still stretches the column layout to the visible height.
        setFillViewport(true);
        mColumns = new ColumnLayout(context);
        addView(mColumns, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so that its later changes no longer rebuild this list.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillFromAdapter();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    private void fillFromAdapter() {
        mColumns.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // A null convertView means no view is recycled: every item gets a newly built view on
            // each rebuild.
            View child = mAdapter.getView(i, null, mColumns);
            mColumns.addView(child);
        }
    }

    /**
     * Lays its children out in COLUMN_COUNT columns, each child below the shortest column.
     */
    private static class ColumnLayout extends ViewGroup {
        private int[] mLefts = new int[0];
        private int[] mTops = new int[0];

        ColumnLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer division leaves any odd pixel unused; for example, a width of 1001 with no
            // padding gives two columns of 500.
            int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT;
            int[] heights = new int[COLUMN_COUNT];
            int count = getChildCount();
            mLefts = new int[count];
            mTops = new int[count];
            int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(columnWidth, 0), MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                // An unspecified height lets each child take its natural height for the column
                // width.
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // The child goes to the shortest column, and ties go to the lower index: heights
                // {300, 200} pick column 1, and {200, 200} pick column 0.
                int column = 0;
                for (int c = 1; c < COLUMN_COUNT; c++) {
                    if (heights[c] < heights[column]) {
                        column = c;
                    }
                }
                // GONE children keep zero entries here and are skipped again in onLayout.
                mLefts[i] = getPaddingLeft() + column * columnWidth;
                mTops[i] = getPaddingTop() + heights[column];
                heights[column] += child.getMeasuredHeight();
            }
            int tallest = 0;
            for (int h : heights) {
                tallest = Math.max(tallest, h);
            }
            // The height needed is the tallest column plus vertical padding, which resolveSize
            // fits to the parent's spec.
            int height = tallest + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Taking the minimum guards against children being added after the last measure, so no
            // array index goes out of range.
            int count = Math.min(getChildCount(), mTops.length);
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                child.layout(mLefts[i], mTops[i], mLefts[i] + child.getMeasuredWidth(),
                        mTops[i] + child.getMeasuredHeight());
            }
        }
    }
}
