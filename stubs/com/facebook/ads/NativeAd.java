/*
 * Stand-in for com.facebook.ads.NativeAd of the Facebook Audience Network SDK 4.x (ad service; the SDK
 * is not served here and would need the network). No request leaves the device: like the SDK's test
 * mode it serves one built-in test ad for any placement id that is set, and answers No Fill (1001)
 * for an empty one, so that both the loaded and the failed paths of the app run. Callbacks arrive on
 * the main thread after loadAd returns, as the SDK delivers them.
 */
package com.facebook.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class NativeAd implements Ad {

    public enum MediaCacheFlag {
        NONE, ICON, IMAGE, VIDEO;

        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.allOf(MediaCacheFlag.class);
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Rating {
        private final double value;
        private final double scale;

        Rating(double value, double scale) {
            this.value = value;
            this.scale = scale;
        }

        public double getValue() {
            return value;
        }

        public double getScale() {
            return scale;
        }
    }

    /** Local picture (resource URI of the app) standing in for the icon and cover that the SDK would download. */
    private final String testImageUrl;

    private final String placementId;
    private AdListener adListener;
    private boolean loaded;
    private final List<View> registeredViews = new ArrayList<View>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NativeAd(Context context, String placementId) {
        this.testImageUrl = "android.resource://" + context.getPackageName() + "/"
                + android.R.drawable.sym_def_app_icon;
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void loadAd() {
        loadAd(EnumSet.of(MediaCacheFlag.NONE));
    }

    public void loadAd(EnumSet<MediaCacheFlag> mediaCacheFlags) {
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the answer arrives, so a listener removed meanwhile
                // hears nothing.
                if (TextUtils.isEmpty(placementId)) {
                    if (adListener != null)
                        adListener.onError(NativeAd.this, AdError.NO_FILL);
                } else {
                    loaded = true;
                    if (adListener != null)
                        adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdTitle() {
        return loaded ? "Test Ad" : null;
    }

    public String getAdSubtitle() {
        return loaded ? "Audience Network" : null;
    }

    public String getAdBody() {
        return loaded ? "A test ad from the Audience Network stand-in." : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Install Now" : null;
    }

    public Rating getAdStarRating() {
        return loaded ? new Rating(4.5, 5) : null;
    }

    public Image getAdIcon() {
        return loaded ? new Image(testImageUrl) : null;
    }

    public Image getAdCoverImage() {
        return loaded ? new Image(testImageUrl) : null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image != null && image.getUrl() != null)
            imageView.setImageURI(Uri.parse(image.getUrl()));
    }

    public void registerViewForInteraction(View view) {
        unregisterView();
        AdViews.register(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null)
                    adListener.onAdClicked(NativeAd.this);
            }
        }, registeredViews);
    }

    public void unregisterView() {
        AdViews.unregister(registeredViews);
    }

    @Override
    public void destroy() {
        unregisterView();
        adListener = null;
        loaded = false;
    }
}
