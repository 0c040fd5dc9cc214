/*
 * Stand-in for com.altamob.sdk.AltamobNatived, the native-ad loader of the Altamob SDK (ad service;
 * the SDK is not served here and would need the network). No request leaves the device: a placement
 * id that is set gets `count` built-in test ads, an empty one an error. Callbacks arrive on the main
 * thread after loadAd returns; registering a view reports the ad as shown and its clicks as clicks.
 */
package com.altamob.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AltamobNatived {
    /** Local picture (UIL "drawable://" scheme) standing in for the icon and cover URLs. */
    private static final String TEST_IMAGE_URL = "drawable://" + android.R.drawable.sym_def_app_icon;

    private final String placementId;
    private final int count;
    private AltamobAdListener listener;
    private final List<View> registeredViews = new ArrayList<View>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AltamobNatived(Context context, String placementId, int count) {
        this.placementId = placementId;
        this.count = count;
    }

    public void loadAd(AltamobAdListener adListener) {
        this.listener = adListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null)
                    return;
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(new AltamobError("no fill"), placementId);
                    return;
                }
                List<AD> ads = new ArrayList<AD>();
                for (int i = 0; i < count; i++)
                    ads.add(new AD("Test Ad (Altamob)", "A test ad from the Altamob stand-in.",
                            TEST_IMAGE_URL, TEST_IMAGE_URL, "com.example.testad"));
                listener.onLoaded(ads, placementId);
            }
        });
    }

    public void registerViewForInteraction(final AD ad, View view) {
        for (View v : registeredViews)
            v.setOnClickListener(null);
        registeredViews.clear();
        register(ad, view);
        if (listener != null)
            listener.onShowed(ad, placementId);
    }

    private void register(final AD ad, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(ad, placementId);
            }
        });
        registeredViews.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                register(ad, ((ViewGroup) view).getChildAt(i));
    }

    public void destroy() {
        for (View v : registeredViews)
            v.setOnClickListener(null);
        registeredViews.clear();
        listener = null;
    }
}
