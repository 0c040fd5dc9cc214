/*
 * Serves a fixed list of prebuilt page views to a ViewPager, with one icon per page for the
 * sliding tab strip; each page's key object is the View itself. As the page-change listener it
 * also refreshes the grid on the selected page.
 */
package com.brinedor.keyboard.emoji.ui.iemoji;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.brinedor.keyboard.emoji.ui.emoji.PagerSlidingTabStrip;

import java.util.List;

public class ImojiPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener,PagerSlidingTabStrip.IconTabProvider {
    private List<View> mPagerItemViews;
    private List<Object> mIcons;
    private Handler mHandler;

    private static final String TAG = "ImojiPagerAdapter";

    public ImojiPagerAdapter(List<Object> icons,List<View> views,Handler handler) {
        mIcons = icons;
        mPagerItemViews = views;
        mHandler = handler;
    }

    @Override
    public Object getPageIconResId(int index) {
        // The index follows the page list, so icons and views must stay the same length and order.
        return mIcons.get(index);
    }

    @Override
    public int getCount() {
        return mPagerItemViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mPagerItemViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page key is the view itself; the list may have shrunk since it was built.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // A page that was taken out of the pager (IemojiLayout.checkAddedSticks) is built again.
        int index = mPagerItemViews.indexOf(object);
        // A view at index 2 that is still attached returns 2; a view that was removed or detached
        // returns POSITION_NONE, so the pager calls instantiateItem again to re-add it.
        return index < 0 || ((View) object).getParent() == null ? POSITION_NONE : index;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        View view = mPagerItemViews.get(position);
        // Pages that are not GridViews, or that have no BaseAdapter, are left unchanged; otherwise
        // notifyDataSetChanged redraws the grid from its current data.
        if (!(view instanceof GridView)){
            return;
        }

        ListAdapter adapter = ((GridView) view).getAdapter();
        if (adapter != null && adapter instanceof BaseAdapter){
            Log.i(TAG, "onPageSelected: " + position);
            ((BaseAdapter)adapter).notifyDataSetChanged();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
