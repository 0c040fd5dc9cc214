/*
 * Small helpers for a dp-to-pixel conversion and the context's package name.
 */
package com.brinedor.keyboard.emoji.charing.games.utils;

import android.content.Context;

public class TCommonUtils {

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5,
     * so 5.
     */
    public static int dip2px(Context context, int dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
