/*
 * Stand-in for the DU Ad Platform SDK's DuNativeAd (ad service; the SDK is not served here and would
 * need the network), with the calls the app makes.
 * No request leaves the device: a positive placement id gets one built-in test ad, any other id an
 * error (1001, no fill). Callbacks arrive on the main thread after load() returns.
 */
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DuNativeAd {
    /** Local picture (UIL "drawable://" scheme) standing in for the icon and image URLs. */
    private static final String TEST_IMAGE_URL = "drawable://" + android.R.drawable.sym_def_app_icon;

    private final int pid;
    private DuAdListener listener;
    private boolean loaded;
    private final List<View> registeredViews = new ArrayList<View>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DuNativeAd(Context context, int pid, int cacheSize) {
        this.pid = pid;
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void clearCache() {
        loaded = false;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Read when the answer arrives: a listener removed meanwhile hears nothing.
                if (pid > 0) {
                    loaded = true;
                    if (listener != null)
                        listener.onAdLoaded(DuNativeAd.this);
                } else {
                    loaded = false;
                    if (listener != null)
                        listener.onError(DuNativeAd.this, new AdError(1001, "no fill, pid " + pid));
                }
            }
        });
    }

    public void registerViewForInteraction(View view) {
        unregisterView();
        register(view);
    }

    private void register(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(DuNativeAd.this);
            }
        });
        registeredViews.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                register(((ViewGroup) view).getChildAt(i));
    }

    public void unregisterView() {
        for (View v : registeredViews)
            v.setOnClickListener(null);
        registeredViews.clear();
    }

    public void destory() {
        unregisterView();
        listener = null;
        loaded = false;
    }

    public String getTitle() {
        return loaded ? "Test Ad (DU)" : null;
    }

    public String getShortDesc() {
        return loaded ? "A test ad from the DU stand-in." : null;
    }

    public String getIconUrl() {
        return loaded ? TEST_IMAGE_URL : null;
    }

    public String getImageUrl() {
        return loaded ? TEST_IMAGE_URL : null;
    }

    public float getRatings() {
        return loaded ? 4.0f : 0;
    }

    public String getCallToAction() {
        return loaded ? "Download" : null;
    }
}
