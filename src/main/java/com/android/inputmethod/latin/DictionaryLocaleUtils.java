package com.android.inputmethod.latin;

import com.brinedor.keyboard.emoji.theme.ThemeTools;

import java.util.Locale;

/**
 * Dictionaries: which dictionary serves a locale.
 */
public final class DictionaryLocaleUtils {

    private DictionaryLocaleUtils() {
    }

    /** The dictionary locale to fetch for this locale ("en" for en_US), or null when none exists. */
    public static String getDictionaryLocale(Locale locale) {
        return ThemeTools.getDictionaryLocale(locale.toString());
    }
}
