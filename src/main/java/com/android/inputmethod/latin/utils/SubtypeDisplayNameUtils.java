package com.android.inputmethod.latin.utils;

import android.view.inputmethod.InputMethodSubtype;

import java.util.Locale;

/**
 * Subtype display names.
 */
public final class SubtypeDisplayNameUtils {

    private SubtypeDisplayNameUtils() {
    }

    /** The language of the subtype in its own language, e.g. "Deutsch" or "English (United States)". */
    public static String getFullDisplayName(InputMethodSubtype subtype) {
        final Locale locale = LocaleUtils.toLocale(subtype.getLocale());
        final String name = locale.getDisplayName(locale);
        return name.isEmpty() ? subtype.getLocale()
                : name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }
}
