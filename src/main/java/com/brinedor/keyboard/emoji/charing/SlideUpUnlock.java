/*
 * Shows the swipe-up unlock hint by inflating its layout into a ViewStub and pulsing one image's
 * opacity with an endless fade. The base constructor inflates the layout and binds views before
 * this class builds the animation. Calling start() again restarts the pulse from the beginning.
 */
package com.brinedor.keyboard.emoji.charing;

import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.brinedor.emojikeyboard.R;

public class SlideUpUnlock extends SlideUpUnlockStub {

    /**
     * Field initialisers run after the superclass constructor, so inflatedView is already inflated
     * when this lookup happens.
     */
    private View imgSlideAnimUp = inflatedView.findViewById( R.id.img_slide_anim_up );

    private Animation slideUnlockAnim; // 向上滑动解锁动画

    @Override
    protected int inflateLayoutId() {
        return R.layout.stubview_up_unlock;
    }

    public SlideUpUnlock(ViewStub stub) {
        super( stub );
        initAnimator();
    }

    @Override
    public void start() {
        // Cancelling first makes a repeated start() begin again at 0.8 opacity instead of
        // continuing mid-cycle.
        slideUnlockAnim.cancel();
        imgSlideAnimUp.startAnimation( slideUnlockAnim );
    }

    @Override
    public void stop() {
        super.destroy();
    }

    private void initAnimator() {
        // Fades from 0.8 to 0.2 over 1.5 s, then reverses, forever, so one bright-dim-bright cycle
        // takes 3 s.
        slideUnlockAnim = new AlphaAnimation( 0.8f, 0.2f );
        slideUnlockAnim.setDuration( 1500 );
        slideUnlockAnim.setRepeatCount( Animation.INFINITE );
        slideUnlockAnim.setRepeatMode( Animation.REVERSE );
    }
}
