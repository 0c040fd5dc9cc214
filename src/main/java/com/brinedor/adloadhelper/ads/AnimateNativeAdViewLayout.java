/*
 * Adds an entrance animation to NativeAdViewLayout: each time an ad is shown, the template fades
 * in and grows from 90% to full size around its centre. Both constructors pass ANIMATION_ENTER,
 * which also asks for media pre-caching when the placement's shared ad is first created.
 */
package com.brinedor.adloadhelper.ads;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.brinedor.adloadhelper.ads.nativead.BaseNativeAd;

/**
 * A NativeAdViewLayout whose template enters with a fade and zoom each time it shows an ad.
 */
public class AnimateNativeAdViewLayout extends NativeAdViewLayout {

	private static final long ENTER_DURATION = 400;

	public AnimateNativeAdViewLayout(Context context, AdViewBaseLayout adViewBaseLayout,
			String adViewId, AdViewListener listener) {
		super(context, adViewBaseLayout, adViewId, ANIMATION_ENTER, listener, true);
	}

	public AnimateNativeAdViewLayout(Context context, AdViewBaseLayout adViewBaseLayout,
			String adViewId, boolean loadNow) {
		super(context, adViewBaseLayout, adViewId, ANIMATION_ENTER, null, loadNow);
	}

	@Override
	protected void showAd(BaseNativeAd ad) {
		// The superclass fills the template and makes it visible first, so the animation plays on
		// content that is already laid out.
		super.showAd(ad);

		AnimationSet enter = new AnimationSet(true);
		enter.addAnimation(new AlphaAnimation(0f, 1f));
		enter.addAnimation(new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
		// The fade and the scale share this single 400 ms duration.
		enter.setDuration(ENTER_DURATION);
		adViewBaseLayout.startAnimation(enter);
	}
}
