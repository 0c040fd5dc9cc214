/*
 * Draws one icon tab per page of a ViewPager and slides an indicator bar under them as the pager
 * scrolls. setViewPager registers the inner listener and builds the tabs; that listener keeps
 * mCurrentPosition and mCurrentPositionOffset in step with the pager, onDraw reads them to place
 * the bar and scrollToChild keeps the current tab in view, and each event is then passed to the
 * optional delegate. Tabs are rebuilt only by notifyDataSetChanged, so it must be called again
 * after the adapter's pages or icons change. A tab tap only sets the pager's current item; the
 * pager's callbacks do the rest.
 */
package com.brinedor.keyboard.emoji.ui.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * A horizontal strip of icon tabs for a ViewPager, with a coloured indicator under the current
 * tab. Tabs share the width when they fit and scroll when they do not.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Gives the icon of a page: an Integer drawable resource id or a Drawable.
     */
    public interface IconTabProvider {
        /**
         * Any value that is neither an Integer nor a Drawable, null included, leaves that tab
         * without an image.
         */
        Object getPageIconResId(int position);
    }

    /**
     * Holds the tabs in page order, so a child's index equals its page position.
     */
    private final LinearLayout mTabsContainer;
    private final PageListener mPageListener = new PageListener();
    private ViewPager.OnPageChangeListener mDelegateListener;
    private ViewPager mPager;
    /**
     * During a drag this is the page on the left of the visible pair, and mCurrentPositionOffset
     * runs from 0 to 1 towards the next page.
     */
    private int mCurrentPosition;
    private float mCurrentPositionOffset;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private final int mTabMinWidth;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // fillViewport stretches the tab row to the strip's width when the tabs are narrower;
        // setWillNotDraw(false) is needed for onDraw to run on this container view.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp; at density 2 the bar is 6 px tall and each tab at least 104 px wide.
        mIndicatorHeight = (int) (3 * density);
        mTabMinWidth = (int) (52 * density);
        mIndicatorPaint.setAntiAlias(true);
        mIndicatorPaint.setColor(0xFF666666);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // The pager must already have its adapter for tabs to be built here.
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    /**
     * Page changes of the pager set with setViewPager are passed on to this listener.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegateListener = listener;
    }

    public void setIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    /**
     * Rebuilds the tabs from the pager's adapter, one per page.
     */
    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        // Without a pager or adapter the strip is left empty and no bar is drawn.
        PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            Object icon = adapter instanceof IconTabProvider ? ((IconTabProvider) adapter).getPageIconResId(i) : null;
            addIconTab(i, icon);
        }
        // The offset is reset so the bar sits fully under the pager's current page.
        mCurrentPosition = mPager.getCurrentItem();
        mCurrentPositionOffset = 0f;
        updateTabSelection();
    }

    private void addIconTab(final int position, Object icon) {
        ImageButton tab = new ImageButton(getContext());
        tab.setBackgroundColor(Color.TRANSPARENT);
        if (icon instanceof Drawable) {
            // A drawable can have only one owner, so each tab gets its own copy.
            Drawable.ConstantState state = ((Drawable) icon).getConstantState();
            tab.setImageDrawable(state != null ? state.newDrawable(getResources()) : (Drawable) icon);
        } else if (icon instanceof Integer) {
            tab.setImageResource((Integer) icon);
        }
        tab.setMinimumWidth(mTabMinWidth);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(position);
            }
        });
        // Zero width with weight 1 makes the tabs share the row's width equally.
        mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void updateTabSelection() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            // Only the current page's tab is marked selected, for a selector drawable to show it.
            mTabsContainer.getChildAt(i).setSelected(i == mCurrentPosition);
        }
    }

    private void scrollToChild(int position, int offset) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Keeps one tab's width of room on the left of the current tab.
        int x = tab.getLeft() + offset;
        if (position > 0 || offset > 0) {
            x -= mTabMinWidth;
        }
        scrollTo(x, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        // No tab at the current position, as in an empty strip, draws no bar.
        if (current == null || isInEditMode()) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        // Between two pages the indicator slides from one tab towards the next.
        if (next != null && mCurrentPositionOffset > 0f) {
            left += mCurrentPositionOffset * (next.getLeft() - left);
            right += mCurrentPositionOffset * (next.getRight() - right);
        }
        int height = getHeight();
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The pager reports the left page of the pair, so mid-drag towards an earlier page
            // this is already the earlier one.
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            View tab = mTabsContainer.getChildAt(position);
            if (tab != null) {
                // The pixel offset is a share of the tab's width, so the strip scrolls in step
                // with the finger.
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
            if (mDelegateListener != null) {
                mDelegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentPosition = position;
            mCurrentPositionOffset = 0f;
            // Only a selected page changes the tabs' selected state; scrolling moves just the bar.
            updateTabSelection();
            invalidate();
            if (mDelegateListener != null) {
                mDelegateListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && mPager != null) {
                // Once the pager settles, the strip snaps to the current tab with no fractional
                // offset.
                scrollToChild(mPager.getCurrentItem(), 0);
            }
            if (mDelegateListener != null) {
                mDelegateListener.onPageScrollStateChanged(state);
            }
        }
    }
}
