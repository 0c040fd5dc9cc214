package com.android.inputmethod.custom;

import android.graphics.Bitmap;

/**
 * Holds the last image picked for a sticker, until the sticker screen drops it.
 */
public class CustomImageHolder {

    public static Bitmap cachedImage;

    private CustomImageHolder() {
    }
}
