// Stand-in for Fresco's ImageRequest: part of the project's replacement of Fresco, which cannot
// run here (0.9 fails at initialize on SDK 35; later versions need native code or androidx).
package com.facebook.imagepipeline.request;

import android.net.Uri;

/** The image at one URI: res://, file://, http(s):// (or any scheme Glide reads). */
public class ImageRequest {
    private final Uri mSourceUri;

    private ImageRequest(Uri sourceUri) {
        mSourceUri = sourceUri;
    }

    public static ImageRequest fromUri(Uri uri) {
        return uri == null ? null : new ImageRequest(uri);
    }

    public static ImageRequest fromUri(String uriString) {
        return (uriString == null || uriString.length() == 0) ? null : fromUri(Uri.parse(uriString));
    }

    public Uri getSourceUri() {
        return mSourceUri;
    }
}
