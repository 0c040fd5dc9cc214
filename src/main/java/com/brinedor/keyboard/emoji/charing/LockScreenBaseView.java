/*
 * Base frame layout for lock screen views. It passes onStart and onStop to each direct child that
 * is also a LockScreenBaseView, so one call on the root reaches every nested view of this type. It
 * also tracks whether it is detached from a window, for subclasses to check. onHomePressed is a
 * hook that subclasses can override, returning true to consume the home key.
 */
package com.brinedor.keyboard.emoji.charing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class LockScreenBaseView extends FrameLayout {

    private boolean isDetachedWindow = false;

    public LockScreenBaseView(Context context) {
        this(context, null);
    }

    public LockScreenBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockScreenBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onStart() {
        // Only direct children are checked, so a LockScreenBaseView inside a plain ViewGroup is
        // not reached.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof LockScreenBaseView) {
                LockScreenBaseView base = (LockScreenBaseView) child;
                base.onStart();
            }
        }
    }

    public void onStop() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof LockScreenBaseView) {
                LockScreenBaseView base = (LockScreenBaseView) child;
                base.onStop();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isDetachedWindow = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isDetachedWindow = true;
    }

    /**
     * HOMEKEY事件
     * 返回值表示这个事件是否被消费，默认返回false.
     */
    public boolean onHomePressed() {
        return false;
    }

    protected boolean isDetachedWindow() {
        return this.isDetachedWindow;
    }
}
