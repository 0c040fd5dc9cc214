/*
 * Stand-in for the DU Ad Platform SDK's DuAdListener (ad service, not served here), with the
 * callbacks the app implements.
 */
package com.duapps.ad;

public interface DuAdListener {
    void onError(DuNativeAd ad, AdError error);

    void onAdLoaded(DuNativeAd ad);

    void onClick(DuNativeAd ad);
}
