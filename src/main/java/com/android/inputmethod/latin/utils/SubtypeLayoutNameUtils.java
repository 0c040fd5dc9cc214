package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

import java.util.Locale;

/**
 * Subtype names: the keyboard layout of a subtype as the user sees it.
 */
public final class SubtypeLayoutNameUtils {

    private static Context sContext;

    private SubtypeLayoutNameUtils() {
    }

    /** Initialises once with the application context. */
    public static void init(Context context) {
        if (sContext == null) {
            sContext = context.getApplicationContext();
        }
    }

    /** The layout's display name, e.g. "QWERTZ" for KeyboardLayoutSet=qwertz; QWERTY when none. */
    public static String getKeyboardLayoutSetDisplayName(InputMethodSubtype subtype) {
        final String layout = subtype.getExtraValueOf(AdditionalSubtypeUtils.KEYBOARD_LAYOUT_SET);
        return TextUtils.isEmpty(layout) ? "QWERTY" : layout.toUpperCase(Locale.ROOT);
    }
}
