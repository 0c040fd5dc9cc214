/*
 * Asks the shared ad configuration manager to load the keyboard interstitial placement. Exceptions
 * are logged as a data event and out-of-memory errors are printed, so neither reaches the caller.
 */
package com.brinedor.keyboard.emoji.utils;

import android.content.Context;

import com.brinedor.adloadhelper.ads.AdConfigManager;

public class InterstitialAdUtil {
	public static void loadInterstitialAd(Context context){
		try {
			AdConfigManager.getInstance().loadInterstitialAd(context, MutableConstants.AD_IME_INTERSTITIAL);
		} catch (Exception e){
			MobileUtil.dataCollectLog("Exception_interstitia_ad");
		}catch (OutOfMemoryError e){
			e.printStackTrace();
		}
	}
}
