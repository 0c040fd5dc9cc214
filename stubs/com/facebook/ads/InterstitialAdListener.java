/*
 * Stand-in for com.facebook.ads.InterstitialAdListener of the Facebook Audience Network SDK 4.x (ad
 * service, not served here).
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
