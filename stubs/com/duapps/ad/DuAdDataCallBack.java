/*
 * Stand-in for the DU Ad Platform SDK's DuAdDataCallBack (ad service, not served here). The app only
 * clears it (passes null), so it declares no callbacks.
 */
package com.duapps.ad;

public interface DuAdDataCallBack {
}
