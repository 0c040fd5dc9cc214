/*
 * Splits a locale string on underscores into at most a language, a country and a variant.
 */
package com.android.inputmethod.latin.utils;

import java.util.Locale;

public final class LocaleUtils {

    private LocaleUtils() {
    }

    /** "en_US" to Locale("en", "US"), "de" to Locale("de"). */
    public static Locale toLocale(String localeString) {
        // The limit of 3 keeps any further underscores in the variant: "a_b_c_d" gives the variant
        // "c_d".
        final String[] parts = localeString.split("_", 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        }
        if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }
}
