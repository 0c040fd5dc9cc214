// Stand-in for com.test.optimize.OptHelpr, an outside SDK that is neither served nor documented;
// the app only calls initWhenAppUsed when its home screen opens, which this logs to logcat.
package com.test.optimize;

import android.content.Context;
import android.util.Log;

public final class OptHelpr {
    public static void initWhenAppUsed(Context context) {
        Log.i("OptHelpr", "initWhenAppUsed " + context.getPackageName());
    }
}
