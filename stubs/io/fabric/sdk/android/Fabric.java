// Stand-in for Fabric (not served here): with() records that it ran and logs the kits to logcat;
// the app logs to Answers/Crashlytics only when isInitialized().
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {
    private static volatile boolean sInitialized;

    public static void with(Context context, Kit... kits) {
        sInitialized = true;
        for (Kit kit : kits) {
            Log.i("Fabric", "with " + kit.getClass().getSimpleName());
        }
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
