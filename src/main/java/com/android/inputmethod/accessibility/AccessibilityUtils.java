package com.android.inputmethod.accessibility;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public final class AccessibilityUtils {

    private static final AccessibilityUtils INSTANCE = new AccessibilityUtils();

    private AccessibilityManager accessibilityManager;

    private AccessibilityUtils() {
    }

    public static AccessibilityUtils getInstance() {
        return INSTANCE;
    }

    /** Called by the IME when it is created. */
    public static void init(Context context) {
        INSTANCE.accessibilityManager = (AccessibilityManager) context.getApplicationContext()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    /** True while the system's touch exploration (spoken feedback) is on. */
    public boolean isTouchExplorationEnabled() {
        return accessibilityManager != null && accessibilityManager.isEnabled()
                && accessibilityManager.isTouchExplorationEnabled();
    }
}
