/*
 * ViewPager whose swiping is turned off by lockPage(true). While locked it neither intercepts nor
 * handles touches, so events go to its children.
 */
package com.brinedor.keyboard.emoji.charing;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LockViewPager extends ViewPager {

	private boolean isLocked = false;

	public LockViewPager(Context context) {
		super(context);
	}

	public LockViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!this.isLocked) {
			return super.onTouchEvent(event);
		}

		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Exceptions from the base interception are swallowed and treated as not intercepting.
		try {
			if (this.isLocked) {
				return false;
			} else {
				return super.onInterceptTouchEvent(ev);

			}

		} catch (Exception ignored) {
		}
		return false;
	}

	/*
	 * 设置是否锁定滑动
	 */

	public void lockPage(boolean locked) {
		isLocked = locked;
	}
}
