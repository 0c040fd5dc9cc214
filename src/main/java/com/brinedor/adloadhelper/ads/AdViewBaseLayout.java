package com.brinedor.adloadhelper.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.brinedor.adloadhelper.ads.nativead.BaseNativeAd;

/**
 * Template of an ad view. A subclass inflates its layout into this view, fills its views from the
 * ad in updateLayout and hands them to the ad, then calls super.updateLayout last.
 */
public class AdViewBaseLayout extends FrameLayout {

	public AdViewBaseLayout(Context context) {
		super(context);
	}

	/**
	 * Shows the template once it holds the ad's content. It stays hidden until the first ad.
	 */
	public void updateLayout(BaseNativeAd nativeAd) {
		setVisibility(VISIBLE);
	}
}
