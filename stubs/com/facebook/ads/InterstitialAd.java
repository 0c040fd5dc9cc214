/*
 * Stand-in for com.facebook.ads.InterstitialAd of the Facebook Audience Network SDK 4.x (ad service;
 * the SDK is not served here and would need the network). Loads like the NativeAd stand-in (a test ad
 * for any placement id that is set, No Fill for an empty one). It has no full-screen activity to
 * start, so show() reports the interstitial as displayed and then dismissed.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void loadAd() {
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    if (adListener != null)
                        adListener.onError(InterstitialAd.this, AdError.NO_FILL);
                } else {
                    loaded = true;
                    if (adListener != null)
                        adListener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded)
            return false;
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null)
                    adListener.onInterstitialDisplayed(InterstitialAd.this);
                if (adListener != null)
                    adListener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        adListener = null;
        loaded = false;
    }
}
