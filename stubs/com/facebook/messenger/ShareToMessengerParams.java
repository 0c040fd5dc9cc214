// Stand-in for the Facebook Messenger SDK's ShareToMessengerParams: the Messenger SDK (com.facebook.messenger) is not
// served here; this working replacement uses Messenger's share intent directly.
package com.facebook.messenger;

import android.net.Uri;

/**
 * Stand-in for the Facebook Messenger SDK's ShareToMessengerParams: the Messenger SDK is not served here.
 * The file to share, its MIME type and optional metadata, made with newBuilder(uri, mimeType).
 */
public class ShareToMessengerParams {

    public final Uri uri;
    public final String mimeType;
    public final String metaData;

    private ShareToMessengerParams(Builder builder) {
        uri = builder.mUri;
        mimeType = builder.mMimeType;
        metaData = builder.mMetaData;
    }

    public static Builder newBuilder(Uri uri, String mimeType) {
        return new Builder(uri, mimeType);
    }

    public static class Builder {
        private final Uri mUri;
        private final String mMimeType;
        private String mMetaData;

        Builder(Uri uri, String mimeType) {
            mUri = uri;
            mMimeType = mimeType;
        }

        public Builder setMetaData(String metaData) {
            mMetaData = metaData;
            return this;
        }

        public ShareToMessengerParams build() {
            return new ShareToMessengerParams(this);
        }
    }
}
