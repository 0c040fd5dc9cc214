package com.brinedor.adloadhelper.ads;

import com.brinedor.adloadhelper.ads.nativead.BaseNativeAd;

/**
 * Callbacks of a native ad and of the ad views that show it.
 */
public interface AdViewListener {

	void adviewLoad(BaseNativeAd ad);

	void adviewLoadError(BaseNativeAd ad);

	void adviewClick(BaseNativeAd ad);
}
