// Stand-in for the Facebook SDK core's FacebookSdk (not to be had here). The app only initialises
// it and reads back the application context, so this keeps that context and logs to logcat.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";
    private static volatile Context sApplicationContext;

    public static synchronized void sdkInitialize(Context context) {
        sApplicationContext = context.getApplicationContext();
        Log.i(TAG, "sdkInitialize");
    }

    /** The context given to sdkInitialize; like the SDK, it throws when that was not called. */
    public static Context getApplicationContext() {
        if (sApplicationContext == null) {
            throw new IllegalStateException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        return sApplicationContext;
    }
}
