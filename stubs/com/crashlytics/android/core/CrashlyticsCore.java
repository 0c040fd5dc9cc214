// Stand-in for CrashlyticsCore (not served here): log lines and caught exceptions go to logcat.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {
    private static final String TAG = "CrashlyticsCore";
    private static final CrashlyticsCore sInstance = new CrashlyticsCore();

    public static CrashlyticsCore getInstance() {
        return sInstance;
    }

    public void log(String msg) {
        Log.i(TAG, msg);
    }

    public void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }
}
