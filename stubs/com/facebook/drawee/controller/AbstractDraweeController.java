// Stand-in for Fresco's AbstractDraweeController: part of the project's replacement of Fresco,
// which cannot run here (0.9 fails at initialize on SDK 35; later versions need native code or
// androidx).
package com.facebook.drawee.controller;

import android.net.Uri;

/** What a DraweeView shows: one image URI, and whether an animated image plays by itself. */
public abstract class AbstractDraweeController {
    private final Uri mUri;
    private final boolean mAutoPlayAnimations;

    protected AbstractDraweeController(Uri uri, boolean autoPlayAnimations) {
        mUri = uri;
        mAutoPlayAnimations = autoPlayAnimations;
    }

    public Uri getUri() {
        return mUri;
    }

    public boolean isAutoPlayAnimations() {
        return mAutoPlayAnimations;
    }
}
