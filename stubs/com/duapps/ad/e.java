/*
 * Stand-in for the DU Ad Platform SDK's DuNativeAd (ad service; the SDK is not served here and would
 * need the network). The app calls it under the SDK's obfuscated names, so the stand-in keeps them:
 * e(Context, pid, cacheSize); a(c_2) setMobulaAdListener; a() clearCache; d() load; a(View)
 * registerViewForInteraction; c() unregisterView; e() destory; f() title; g() short description;
 * h() icon URL; i() image URL; j() rating; k() call to action.
 * No request leaves the device: a positive placement id gets one built-in test ad, any other id an
 * error (1001, no fill). Callbacks arrive on the main thread after d() returns.
 */
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class e {
    /** Local picture (UIL "drawable://" scheme) standing in for the icon and image URLs. */
    private static final String TEST_IMAGE_URL = "drawable://" + android.R.drawable.sym_def_app_icon;

    private final int pid;
    private c_2 listener;
    private boolean loaded;
    private final List<View> registeredViews = new ArrayList<View>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public e(Context context, int pid, int cacheSize) {
        this.pid = pid;
    }

    public void a(c_2 listener) {
        this.listener = listener;
    }

    public void a() {
        loaded = false;
    }

    public void d() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Read when the answer arrives: a listener removed meanwhile hears nothing.
                if (pid > 0) {
                    loaded = true;
                    if (listener != null)
                        listener.a(e.this);
                } else {
                    loaded = false;
                    if (listener != null)
                        listener.a(e.this, new a_2(1001, "no fill, pid " + pid));
                }
            }
        });
    }

    public void a(View view) {
        c();
        register(view);
    }

    private void register(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.b(e.this);
            }
        });
        registeredViews.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                register(((ViewGroup) view).getChildAt(i));
    }

    public void c() {
        for (View v : registeredViews)
            v.setOnClickListener(null);
        registeredViews.clear();
    }

    public void e() {
        c();
        listener = null;
        loaded = false;
    }

    public String f() {
        return loaded ? "Test Ad (DU)" : null;
    }

    public String g() {
        return loaded ? "A test ad from the DU stand-in." : null;
    }

    public String h() {
        return loaded ? TEST_IMAGE_URL : null;
    }

    public String i() {
        return loaded ? TEST_IMAGE_URL : null;
    }

    public float j() {
        return loaded ? 4.0f : 0;
    }

    public String k() {
        return loaded ? "Download" : null;
    }
}
