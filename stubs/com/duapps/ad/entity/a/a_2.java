/*
 * Stand-in for the DU Ad Platform SDK's single-offer native ad (entity NativeAd; ad service, not
 * served here), under the obfuscated names the app calls: f() title, e() body, d() call to action,
 * c() icon URL, b() cover URL, a(View) register, a(b_2) data callback, h() destroy. The app never
 * receives one of these (nothing assigns it), so it only holds its offer.
 */
package com.duapps.ad.entity.a;

import android.view.View;

import com.duapps.ad.b_2;

public class a_2 {
    private String title, body, callToAction, iconUrl, coverUrl;
    private b_2 callBack;

    public String f() {
        return title;
    }

    public String e() {
        return body;
    }

    public String d() {
        return callToAction;
    }

    public String c() {
        return iconUrl;
    }

    public String b() {
        return coverUrl;
    }

    public void a(View view) {
    }

    public void a(b_2 callBack) {
        this.callBack = callBack;
    }

    public void h() {
        callBack = null;
    }
}
