/*
 * Helper of the Facebook Audience Network stand-in (the SDK is an ad service, not served here): what
 * the SDK's registerViewForInteraction does with a view, i.e. makes it and every child clickable for
 * the ad, and undoes it.
 */
package com.facebook.ads;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

final class AdViews {
    private AdViews() {
    }

    /** Sets the click listener on the view and all its descendants and collects them. */
    static void register(View view, View.OnClickListener click, List<View> registered) {
        view.setOnClickListener(click);
        registered.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                register(group.getChildAt(i), click, registered);
            }
        }
    }

    static void unregister(List<View> registered) {
        for (View v : registered) {
            v.setOnClickListener(null);
        }
        registered.clear();
    }
}
