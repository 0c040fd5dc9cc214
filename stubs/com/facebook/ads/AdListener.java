/*
 * Stand-in for com.facebook.ads.AdListener of the Facebook Audience Network SDK 4.x (ad service, not
 * served here): the three callbacks of the 4.x versions that the app implements.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
