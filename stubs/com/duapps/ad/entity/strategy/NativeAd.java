/*
 * Stand-in for the DU Ad Platform SDK's single-offer native ad (ad service, not served here), with
 * the calls the app makes. The app never receives one of these (nothing assigns it), so it only
 * holds its offer.
 */
package com.duapps.ad.entity.strategy;

import android.view.View;

import com.duapps.ad.DuAdDataCallBack;

public class NativeAd {
    private String title, body, callToAction, iconUrl, coverUrl;
    private DuAdDataCallBack callBack;

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        return body;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public String getAdIconUrl() {
        return iconUrl;
    }

    public String getAdCoverImageUrl() {
        return coverUrl;
    }

    public void registerViewForInteraction(View view) {
    }

    public void setMobulaAdListener(DuAdDataCallBack callBack) {
        this.callBack = callBack;
    }

    public void destroy() {
        callBack = null;
    }
}
