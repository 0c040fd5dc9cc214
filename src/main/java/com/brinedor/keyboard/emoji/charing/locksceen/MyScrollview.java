package com.brinedor.keyboard.emoji.charing.locksceen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scrolling still tracks the finger, but the momentum after release is dropped.
 */
public class MyScrollview extends ScrollView {
    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollview(Context context) {
        super(context);

    }

    // Flinging is disabled
    @Override
    public void fling(int velocityX) {

    }


}
