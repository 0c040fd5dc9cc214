/*
 * Stand-in for the DU Ad Platform SDK's DuAdListener (ad service, not served here), under the
 * obfuscated names the app calls: a(e, a_2) onError, a(e) onAdLoaded, b(e) onClick.
 */
package com.duapps.ad;

public interface c_2 {
    void a(e ad, a_2 error);

    void a(e ad);

    void b(e ad);
}
