/*
 * Stand-in for com.facebook.ads.MediaView of the Facebook Audience Network SDK 4.x (ad service, not
 * served here): shows the native ad's cover image.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MediaView extends FrameLayout {
    private final ImageView imageView;

    public MediaView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(true);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setNativeAd(NativeAd nativeAd) {
        imageView.setImageDrawable(null);
        if (nativeAd != null)
            NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), imageView);
    }
}
