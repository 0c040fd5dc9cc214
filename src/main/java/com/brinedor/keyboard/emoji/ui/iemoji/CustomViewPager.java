/*
 * A ViewPager whose swipe paging can be turned off with setScrollEnable; paging is on by default.
 * While it is off, onInterceptTouchEvent returns false, so children receive every touch, and
 * onTouchEvent ignores touches that reach the pager itself.
 */
package com.brinedor.keyboard.emoji.ui.iemoji;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private boolean enableScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that no child takes reaches the pager here; while disabled it does not page.
        return enableScroll && super.onTouchEvent(event);
    }

    public void setScrollEnable(boolean enable) {
        enableScroll = enable;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return super.canScrollHorizontally(direction);

    }
}
