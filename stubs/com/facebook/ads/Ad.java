/*
 * Stand-in for com.facebook.ads.Ad of the Facebook Audience Network SDK 4.x (ad service; the SDK is
 * not served here and would need the network). Only the members the app calls.
 */
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();

    String getPlacementId();
}
