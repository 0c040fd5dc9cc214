/*
 * Builds the pulsing scale animation used on ad call-to-action buttons; each call returns a new
 * instance.
 */
package com.brinedor.keyboard.emoji.charing;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class AdAnimatorUtil {

    public static ScaleAnimation getActionBtnAnimator() {
        // Scales from full size down to 75% in both axes, pivoting on the view's own center (0.5,
        // 0.5).
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.75f, 1.0f,
                0.75f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One run plus five repeats with REVERSE gives six one-second passes (shrink, grow,
        // shrink, grow, shrink, grow), ending at full size after a half-second delay.
        scaleAnimation.setRepeatCount(5);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setFillAfter(false);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setStartOffset(500);
        return scaleAnimation;
    }
}
