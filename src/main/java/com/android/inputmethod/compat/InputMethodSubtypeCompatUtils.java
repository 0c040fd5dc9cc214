package com.android.inputmethod.compat;

import android.view.inputmethod.InputMethodSubtype;

public final class InputMethodSubtypeCompatUtils {

    private static final String ASCII_CAPABLE = "AsciiCapable";

    private InputMethodSubtypeCompatUtils() {
    }

    /**
     * True when the subtype types Latin letters, as declared by the flag or by the older
     * "AsciiCapable" extra value.
     */
    public static boolean isAsciiCapable(InputMethodSubtype subtype) {
        return subtype != null
                && (subtype.isAsciiCapable() || subtype.containsExtraValueKey(ASCII_CAPABLE));
    }
}
