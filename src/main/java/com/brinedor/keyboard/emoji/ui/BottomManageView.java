/*
 * A frame that inflates the bottom panel layout and slides it off and back on screen by animating
 * its y position. The resting y is captured the first time the window gains focus, when layout has
 * given the view a real position. hide moves it down by its own height, and show returns it to
 * that resting y.
 */
package com.brinedor.keyboard.emoji.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.brinedor.emojikeyboard.R;

public class BottomManageView extends FrameLayout {

    /**
     * True until the first window focus, so mOriginY is captured once and isn't overwritten later
     * while the view sits below.
     */
    private boolean awaitingFirstFocus;
    private float mOriginY;
    private boolean isShowing;

    public BottomManageView(Context context) {
        this(context, null);
    }

    public BottomManageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        awaitingFirstFocus = true;
        LayoutInflater.from(getContext()).inflate(R.layout.layout_bottom_manage, this, true);
        isShowing = true;
    }

    /**
     * Example: origin 1500 and height 200 animate to 1700 over 300 ms; cancelling first keeps a
     * running show from competing with this animation.
     */
    public void hide() {
        animate().cancel();
        animate().y(mOriginY + getHeight()).setDuration(300).start();
        isShowing = false;
    }

    public void show() {
        animate().cancel();
        animate().y(mOriginY).setDuration(350).start();
        isShowing = true;
    }

    /**
     * Reflects the last requested state, which is set at once and not when the animation ends.
     */
    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && awaitingFirstFocus) {
            awaitingFirstFocus = false;
            mOriginY = getY();
        }
        Log.i("onWindowFocusChanged", "mOriginY: " + mOriginY);
    }
}
